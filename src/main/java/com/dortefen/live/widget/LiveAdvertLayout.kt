/*
 * Shows a live advert in one of two layouts inflated into this frame: a simple row with an icon
 * and a single line of text, or an image block with two-line text ending in an arrow icon. After
 * inflation the child views are looked up by id, and setupLiveAdvert then shows exactly one
 * layout, hides the other and fills it from the bean's type, icon and desc. The type decides the
 * layout, and other values leave the view unchanged.
 */
package com.dortefen.live.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.live.model.LiveAdvertBean
import com.dortefen.wbvideo.R

class LiveAdvertLayout : FrameLayout {

    /**
     * Every view reference is nullable and used through safe calls, so an id missing from the
     * inflated layout leaves that part unset instead of crashing.
     */
    private var mLiveAdvertSimpleLayout: LinearLayout? = null
    private var mLiveAdvertIcon: WubaDraweeView? = null
    private var mLiveAdvertSimpleText: TextView? = null
    private var mLiveAdvertImageLayout: LinearLayout? = null
    private var mLiveAdvertImage: WubaDraweeView? = null
    private var mLiveAdvertImageText: TextView? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Inflates the layout into this frame itself. The child views are looked up right after, and
     * again in onFinishInflate.
     */
    private fun init(context: Context) {
        View.inflate(context, R.layout.video_live_advert_layout, this)
        initViews()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }

    /**
     * Only looks up existing children and sets the six fields, so calling it a second time is
     * harmless.
     */
    private fun initViews() {
        mLiveAdvertSimpleLayout = findViewById(R.id.live_advert_simple_layout)
        mLiveAdvertIcon = findViewById(R.id.live_advert_icon)
        mLiveAdvertSimpleText = findViewById(R.id.live_advert_simple_text)

        mLiveAdvertImageLayout = findViewById(R.id.live_advert_image_layout)
        mLiveAdvertImage = findViewById(R.id.live_advert_image)
        mLiveAdvertImageText = findViewById(R.id.live_advert_image_text)
    }

    /**
     * Type 0 fills the simple layout. Type 1 fills the image layout and returns early. Null or any
     * other type returns before any visibility changes.
     */
    fun setupLiveAdvert(bean: LiveAdvertBean) {
        if (bean.type == null || bean.type != 0) {
            if (bean.type != 1) return

            mLiveAdvertSimpleLayout?.visibility = View.GONE
            mLiveAdvertImageLayout?.visibility = View.VISIBLE
            // The image URL is only set for a non-empty icon, so a recycled view keeps whatever
            // image it already showed.
            if (bean.icon != null && bean.icon!!.isNotEmpty()) {
                mLiveAdvertImage?.setImageURL(bean.icon)
            }
            // A null desc counts as length 0 and takes the short branch.
            val length = if (bean.desc == null) 0 else bean.desc!!.length
            val spannableStringBuilder = SpannableStringBuilder()
            // Long descriptions are split over two lines: 7 chars, then up to 13 in total
            if (length > 7) {
                spannableStringBuilder.append(bean.desc!!.substring(0, 7))
                spannableStringBuilder.append("\n")
                // For example, a 16-character desc becomes its first 7 characters, a newline and
                // characters 7 to 12, followed by "..." because 16 is more than 13.
                spannableStringBuilder.append(bean.desc!!.substring(7, Math.min(13, length)))
                if (length > 13) {
                    spannableStringBuilder.append("...")
                }
            } else {
                spannableStringBuilder.append(bean.desc)
            }
            // Placeholder text replaced by the arrow image span
            spannableStringBuilder.append("<img>")
            val drawable = context.resources.getDrawable(R.drawable.video_live_arrow_right_small)
            // An ImageSpan needs explicit bounds, and the drawable's intrinsic size keeps the
            // arrow at its natural size.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            // The span covers the last 5 characters, which is exactly the "<img>" text appended
            // just before, so it must stay the final append.
            spannableStringBuilder.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), spannableStringBuilder.length - 5, spannableStringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mLiveAdvertImageText?.setText(spannableStringBuilder)
            return
        }

        mLiveAdvertSimpleLayout?.visibility = View.VISIBLE
        mLiveAdvertImageLayout?.visibility = View.GONE
        if (bean.icon != null && bean.icon!!.isNotEmpty()) {
            mLiveAdvertIcon?.setImageURL(bean.icon)
        }
        // For example, a 20-character desc shows its first 13 characters plus "...", while a desc
        // of 13 characters or fewer, or null, is shown as is.
        mLiveAdvertSimpleText?.text = if ((if (bean.desc == null) 0 else bean.desc!!.length) > MAX_TEXT_LENGTH) {
            bean.desc!!.substring(0, MAX_TEXT_LENGTH) + "..."
        } else {
            bean.desc
        }
    }

    companion object {
        /**
         * This limit only applies to the simple layout; the image layout uses its own limits of 7
         * and 13.
         */
        private const val MAX_TEXT_LENGTH = 13
    }
}
