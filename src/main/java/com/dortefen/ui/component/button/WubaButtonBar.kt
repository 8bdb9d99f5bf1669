package com.dortefen.ui.component.button

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.dortefen.baseui.R
import com.dortefen.ui.utils.dimenOffset

/**
 * A row of up to [maxCount] [WubaButton]s sharing the width; a tap reports the button and its
 * index.
 */
class WubaButtonBar @JvmOverloads constructor(
    context: Context,
    private val maxCount: Int = 2,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnClickButtonListener {
        fun onClickButton(index: Int, button: WubaButton)
    }

    private var mListener: OnClickButtonListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setOnClickButtonListener(listener: OnClickButtonListener?) {
        mListener = listener
    }

    /** A button of this bar's look with the text; add it with [setButtons]. */
    fun createButtonView(text: String): WubaButton {
        return WubaButton(context).apply {
            this.text = text
            setType(WubaButton.TYPE_LINE)
        }
    }

    /** Shows these buttons (at most maxCount), the last one as the main (flat) button. */
    fun setButtons(vararg buttons: WubaButton) {
        removeAllViews()
        val shown = buttons.take(maxCount)
        val space = context.dimenOffset(R.dimen.sys_dalg_content_space)
        shown.forEachIndexed { index, button ->
            if (shown.size > 1 && index == shown.size - 1) {
                button.setType(WubaButton.TYPE_FLAT)
            }
            val params = LayoutParams(0, context.dimenOffset(R.dimen.sys_btn_height_default), 1f)
            if (index > 0) {
                params.marginStart = space
            }
            button.setOnClickListener { mListener?.onClickButton(index, button) }
            addView(button, params)
        }
    }
}
