/*
 * Badge view that sizes itself from a dimension resource and draws a badge background. Only in
 * type 1 does it show up to three characters of text, in a TextView that is inflated on demand.
 * Text, text colour and type are kept in fields, so a TextView created later still picks them up.
 * Changes to visibility, text or type are reported to an optional observer so a host can resize or
 * reposition the badge.
 */
package com.dortefen.ui.component.badge

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.dortefen.baseui.R
import com.dortefen.ui.component.base.WubaFrameLayout
import com.dortefen.ui.utils.dimenOffset
import com.dortefen.ui.utils.drawable
import com.dortefen.ui.utils.string

/**
 * Badge View
 */
class WubaBadgeView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr:Int = 0
) :WubaFrameLayout(context,attrs,defStyleAttr) {

    // Null until a type is set; calling setBadgeText while it is null switches the badge to type
    // 1.
    private var mBadgeType: Int? = null
    private var mBadgeTextView: TextView? = null

    private var mBadgeText: String? = null
    private var mBadgeTextColor: Int? = null

    private var mBadgeViewObserver: IBadgeViewObserver? = null

    init {
        init()
    }

    private fun init() {
        setupBadgeAttr()
        setupBadgeView()
    }

    private fun setupBadgeAttr() {
        val size = context.dimenOffset(R.dimen.sys_bage_size)
        minimumWidth = size
        minimumHeight = size

        setBackgroundResource(R.drawable.sys_bage_background)
    }

    private fun setupBadgeView() {
        mBadgeText?.let {
            setBadgeText(it)
        }
    }

    override fun setVisibility(visibility: Int) {
        // The old value is compared before calling super, so the observer hears only real changes,
        // such as VISIBLE to GONE, and not a repeated GONE.
        val isChanged = this.visibility != visibility
        super.setVisibility(visibility)
        if (isChanged) {
            mBadgeViewObserver?.onBadgeVisibleChanged(this, null)
        }
    }

    internal fun setBadgeViewObserver(observer: IBadgeViewObserver?) {
        this.mBadgeViewObserver = observer
    }

    fun setBadgeBackgroundColor(@ColorInt color: Int): WubaBadgeView {
        // The drawable is mutated before tinting so the colour filter does not affect other users
        // of the same resource; if the drawable is null, the background is cleared.
        background = context.drawable(R.drawable.sys_bage_background)?.let {
            val mutateDrawable = it.mutate()
            mutateDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            mutateDrawable
        }
        return this
    }

    fun setBadgeText(@StringRes stringId: Int): WubaBadgeView {
        return setBadgeText(context.string(stringId))
    }

    fun setBadgeText(text: String?): WubaBadgeView {
        if (mBadgeType == null) {
            // 文本类型
            setBadgeTypeInternal(1)
        }
        var badgeText = text
        // Text longer than MAX_LENGTH is cut and given an ellipsis, so "12345" becomes "123…";
        // null counts as length zero and is stored as null.
        if ((badgeText?.length ?: 0) > MAX_LENGTH) {
            badgeText = badgeText?.substring(0, MAX_LENGTH) + "…"
        }
        mBadgeText = badgeText
        mBadgeTextView?.text = badgeText
        mBadgeViewObserver?.onBadgeSizeChanged(this)
        return this
    }

    fun setBadgeTextColor(@ColorInt color: Int): WubaBadgeView {
        mBadgeTextColor = color
        mBadgeTextView?.setTextColor(color)
        return this
    }

    fun setBadgeType(type: @WubaBadgeType Int): WubaBadgeView {
        setBadgeTypeInternal(type)
        mBadgeViewObserver?.onBadgeSizeChanged(this)

        return this
    }

    private fun setBadgeTypeInternal(badgeType: @WubaBadgeType Int?) {
        // Returns early when the type is unchanged, so repeated calls do not touch the TextView or
        // its visibility.
        if (this.mBadgeType == badgeType) return

        mBadgeType = badgeType

        // 仅文本类型显示文字
        if (mBadgeType == null || mBadgeType != 1) {
            mBadgeTextView?.visibility = GONE
        } else {
            // Add Text View
            var textView = mBadgeTextView
            // Inflated only on the first switch to type 1, applying any colour set earlier; later
            // switches reuse the same view.
            if (textView == null) {
                textView = generateBadgeTextView()
                mBadgeTextView = textView
                mBadgeTextColor?.let {
                    textView.setTextColor(it)
                }
                addView(textView)
            }
            textView.text = mBadgeText
            textView.visibility = VISIBLE
        }
    }


    private fun generateBadgeTextView(): TextView {
        // Passing this as the parent gives correct layout params without attaching the view;
        // setBadgeTypeInternal adds it afterwards.
        return LayoutInflater.from(context).inflate(R.layout.sys_bage_stub_text, this, false) as TextView
    }

    companion object {
        private const val MAX_LENGTH = 3
    }

}
