/*
 * Shows one of two advert styles inside a frame: a compact row with an icon and a truncated
 * description, or a large image with a two-line description ending in a small arrow image. Every
 * constructor inflates the child layout and looks up its views. setupLiveAdvert then picks the
 * visible sub-layout from the bean's type and fills it.
 */
package com.dortefen.tribe.live.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.tribe.R
import com.dortefen.tribe.live.model.LiveAdvertBean
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView
import com.dortefen.tribe.view.VerticalImageSpan

class LiveAdvertLayout : FrameLayout {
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

    private fun init(context: Context) {
        View.inflate(context, R.layout.tribe_live_advert_layout, this)
        initViews()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }


    /**
     * These fields are set right after the layout is inflated into this frame, and again when
     * onFinishInflate runs.
     */
    private fun initViews() {
        mLiveAdvertSimpleLayout = findViewById<LinearLayout>(R.id.live_advert_simple_layout)
        mLiveAdvertIcon = findViewById<WubaDraweeView>(R.id.live_advert_icon)
        mLiveAdvertSimpleText = findViewById<TextView>(R.id.live_advert_simple_text)

        mLiveAdvertImageLayout = findViewById<LinearLayout>(R.id.live_advert_image_layout)
        mLiveAdvertImage = findViewById<WubaDraweeView>(R.id.live_advert_image)
        mLiveAdvertImageText = findViewById<TextView>(R.id.live_advert_image_text)
    }

    /**
     * 对SDK内广告的类型根据接口type的字段进行选择，type
     * 的取值在现阶段有两个：0和1.
     * 0：为新版直播页右侧小图广告位：含有圆形小图标与描述文字，左右样式。
     * 1：为新版直播页广告位：大图显示和大文字描述
     */
    fun setupLiveAdvert(bean: LiveAdvertBean) {
        // A type matching neither constant changes no view.
        when (bean.type) {
            LiveAdvertBean.TYPE_NO_IMAGE -> {
                //为新版直播页右侧小图广告位：含有圆形小图标与描述文字，左右样式。
                mLiveAdvertSimpleLayout?.visibility = View.VISIBLE
                mLiveAdvertImageLayout?.visibility = View.GONE
                // A null or empty icon leaves any image set by an earlier call in place.
                if (!bean.icon.isNullOrEmpty()) {
                    mLiveAdvertIcon?.setImageURL(bean.icon)
                }

                // The elvis binds before the comparison, so a null desc counts as length 0. Longer
                // text is cut to 13 characters plus "...": a 20-character desc shows 16
                // characters.
                val text = if (bean.desc?.length ?: 0 > MAX_TEXT_LENGTH) {
                    (bean.desc?.substring(0, MAX_TEXT_LENGTH)) + "..."
                } else {
                    bean.desc
                }
                mLiveAdvertSimpleText?.text = text
            }
            LiveAdvertBean.TYPE_IMAGE -> {
                //为新版直播页广告位：大图显示和大文字描述
                mLiveAdvertSimpleLayout?.visibility = View.GONE
                mLiveAdvertImageLayout?.visibility = View.VISIBLE

                if (!bean.icon.isNullOrEmpty()) {
                    mLiveAdvertImage?.setImageURL(bean.icon)
                }

                val desc = bean.desc
                val length = desc?.length ?: 0

                val ssb = SpannableStringBuilder()

                // The first 7 characters go on line one and characters 7 to 13 on line two. A
                // 15-character desc becomes 7 characters, a newline, 6 characters and "..."; a
                // 10-character desc becomes 7 and 3 with no ellipsis.
                if (length > 7) {
                    ssb.append(bean.desc?.substring(0, 7))
                    ssb.append("\n")
                    var endTxt = Math.min(length, 13)
                    ssb.append(bean.desc?.substring(7, endTxt))
                    if (length > 13) {
                        ssb.append("...")
                    }
                } else {
                    // A desc of 7 characters or fewer stays on one line.
                    ssb.append(bean.desc)
                }

                // These five placeholder characters only carry the image span set below, which
                // covers exactly the last five characters.
                ssb.append("<img>")
                val drawable = context.resources.getDrawable(R.drawable.tribe_video_live_arrow_right_small)
                // Starting the bounds 3 pixels down shifts the arrow and makes it 3 pixels shorter
                // than its intrinsic height.
                drawable.setBounds(0, 3, drawable.intrinsicWidth, drawable.intrinsicHeight)
                val imageSpan = VerticalImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
                // EXCLUSIVE_EXCLUSIVE keeps any text appended later outside the span.
                ssb.setSpan(imageSpan, ssb.length - 5, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                mLiveAdvertImageText?.text = ssb
            }
        }
    }

    companion object {
        /**
         * Only the compact layout uses this limit; the image layout has its own 7 and 13 limits.
         */
        private const val MAX_TEXT_LENGTH = 13
    }
}
