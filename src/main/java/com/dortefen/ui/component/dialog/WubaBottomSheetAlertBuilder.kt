/*
 * Builds a bottom sheet alert whose content is one text message and whose buttons are a cancel and
 * ok pair on the default button bar. Clicks therefore go through the base builder's internal
 * listener, which dismisses the sheet unless the action listener consumes them.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.dortefen.baseui.R
import com.dortefen.ui.component.button.WubaButtonBar
import com.dortefen.ui.utils.color
import com.dortefen.ui.utils.dimen
import com.dortefen.ui.utils.string

/**
 * Bottom Sheet Alert Builder
 */
class WubaBottomSheetAlertBuilder(context: Context) :
    WubaBottomSheetBuilder<WubaBottomSheetAlertBuilder>(context) {

    private var mMessage: CharSequence? = null

    @ColorInt
    private var mPositionTextColor: Int? = null

    /**
     * 设置内容信息
     *
     * @param stringId 资源id
     */
    fun setMessage(@StringRes stringId: Int): WubaBottomSheetAlertBuilder {
        // The resource is turned into text right away and stored like any other message.
        return setMessage(context.resources.getString(stringId))
    }

    /**
     * 设置内容信息
     *
     * @param text 内容信息
     */
    fun setMessage(text: CharSequence?): WubaBottomSheetAlertBuilder {
        mMessage = text
        return this
    }

    /**
     * 设置确认按钮文字颜色
     *
     * @param textColor 文字颜色
     */
    fun setPositionTextColor(@ColorInt textColor: Int): WubaBottomSheetAlertBuilder {
        mPositionTextColor = textColor
        return this
    }

    override fun buildContentView(): View? {
        // Only null skips the content view; an empty message still yields an empty TextView,
        // unlike the title, which also skips on empty.
        if (mMessage == null) {
            return null
        }
        return TextView(context).also {
            it.text = mMessage
            it.setTextColor(context.color(R.color.FontColor_1))
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.dimen(R.dimen.sys_head_5))
            it.layoutParams = generateContentLayoutParams()
        }
    }

    override fun buildButtonView(): WubaButtonBar? {
        return createDefaultButtonBar().apply {
            // Cancel is passed to setButtons first and ok second; the ids let callers tell the two
            // apart in the click callback.
            val cancelButton = createButtonView(context.string(R.string.sys_dalg_btn_cancel)).apply {
                id = R.id.sys_dalg_button_cancel
            }
            // Ok keeps the default text color unless setPositionTextColor was called.
            val okButton = createButtonView(context.string(R.string.sys_dalg_btn_ok)).apply {
                id = R.id.sys_dalg_button_ok
                // 设置ok按钮特殊色值
                mPositionTextColor?.let { setTextColor(it) }
            }
            setButtons(cancelButton, okButton)
            // Replaces the plain layout params set by createDefaultButtonBar with ones carrying
            // the button top margin.
            this.layoutParams = generateButtonLayoutParams()
        }
    }
}
