/*
 * Builds a bottom sheet that shows one block of text inside a ScrollView, above a bar with a
 * single close button. Content comes from setContent, either as a string resource or as plain
 * text; with no content, buildContentView returns null. The scroll view's layout params get weight
 * 1, so inside a vertical LinearLayout it takes the leftover height and long text scrolls within
 * it.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import com.dortefen.baseui.R
import com.dortefen.ui.component.button.WubaButtonBar
import com.dortefen.ui.utils.color
import com.dortefen.ui.utils.dimen
import com.dortefen.ui.utils.dimenOffset
import com.dortefen.ui.utils.string

class WubaBottomSheetLongTextBuilder(context: Context) :
    WubaBottomSheetBuilder<WubaBottomSheetLongTextBuilder>(context) {
    /**
     * Null means no content view is built.
     */
    private var mContent: CharSequence? = null

    fun setContent(contentStringId: Int): WubaBottomSheetLongTextBuilder {
        // The resource is resolved right away, so later changes to the configuration do not
        // re-read it.
        mContent = context.resources.getString(contentStringId)
        return this
    }

    fun setContent(content: CharSequence?): WubaBottomSheetLongTextBuilder {
        mContent = content
        return this
    }

    override fun buildContentView(): View? {
        // Only null skips the view; an empty string still builds an empty scroll area.
        if (mContent == null) {
            return null
        }
        val contentView = TextView(context)
        contentView.text = mContent
        contentView.setTextColor(color(context, R.color.FontColor_1))
        // The size unit is pixels, so the dimension value is applied as-is with no further sp
        // scaling.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(context, R.dimen.sys_head_3))
        // This adds extra spacing between lines; the multiplier of 1 keeps the normal line height.
        contentView.setLineSpacing(dimen(context, R.dimen.sys_dalg_long_text_line_space), 1f)
        val scrollView = ScrollView(context)
        scrollView.addView(contentView)
        scrollView.overScrollMode = View.OVER_SCROLL_NEVER
        val layoutParams = generateContentLayoutParams(dimenOffset(context, R.dimen.sys_dalg_long_text_margin_top))
        // Weight 1 lets this view take the remaining height instead of growing to fit all of the
        // text.
        layoutParams.weight = 1f
        scrollView.layoutParams = layoutParams
        scrollView.isVerticalScrollBarEnabled = false
        return scrollView
    }

    override fun buildButtonView(): WubaButtonBar? {
        val wubaButtonBar = createDefaultButtonBar()
        val cancelButton = wubaButtonBar.createButtonView(string(context, R.string.sys_dalg_btn_close))
        cancelButton.id = R.id.sys_dalg_button_cancel
        wubaButtonBar.setButtons(cancelButton)
        wubaButtonBar.layoutParams = generateButtonLayoutParams()
        return wubaButtonBar
    }
}
