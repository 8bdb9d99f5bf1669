/*
 * Base for bottom sheet builders. It collects title, padding, a click listener and an optional
 * external button bar. build() then creates a WubaBottomSheet and hands it the title view built
 * here plus the content and button views from the subclass hooks. The self-type T lets setters
 * return the concrete builder for chaining. The last built sheet is kept so that later padding
 * changes and button clicks act on it; calling build() again makes a new sheet, calls the hooks
 * again and replaces that reference.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.baseui.R
import com.dortefen.ui.component.button.WubaButton
import com.dortefen.ui.component.button.WubaButtonBar
import com.dortefen.ui.utils.color
import com.dortefen.ui.utils.dimen
import com.dortefen.ui.utils.dimenOffset

/**
 * Bottom Sheet Builder
 */
abstract class WubaBottomSheetBuilder<T : WubaBottomSheetBuilder<T>>(context: Context) :
    WubaDialogBuilder<WubaBottomSheetBuilder<T>>(context) {

    private var mTitle: CharSequence? = null
    private var mExternalButtonBar: WubaButtonBar? = null
    /**
     * Most recent result of build(); while null, padding is only stored and a button click
     * dismisses nothing.
     */
    private var mBottomSheet: WubaBottomSheet? = null
    /**
     * -1 marks an unset side.
     */
    private var mPaddingLeft = -1
    private var mPaddingTop = -1
    private var mPaddingRight = -1
    private var mPaddingBottom = -1

    protected var mOnClickActionListener: OnClickActionListener? = null

    /**
     * 构建标题子View
     */
    open fun buildTitleView(): TextView? {
        // Null or empty title: no title view, so the content moves to the top of the sheet.
        if (mTitle.isNullOrEmpty()) {
            return null
        }
        return TextView(context).also {
            it.text = mTitle
            it.setTextColor(context.color(R.color.FontColor_1))
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.dimen(R.dimen.sys_head_3))
            it.paint.isFakeBoldText = true
            // Long titles wrap to at most two lines, then end with an ellipsis.
            it.maxLines = 2
            it.ellipsize = TextUtils.TruncateAt.END
            it.layoutParams = generateContentLayoutParams()
        }
    }

    /**
     * 构建内容子View
     */
    abstract fun buildContentView(): View?

    /**
     * 构建按钮子View
     */
    abstract fun buildButtonView(): WubaButtonBar?

    /**
     * 设置标题
     *
     * @param stringId 资源id
     */
    fun setTitle(stringId: Int): T {
        return setTitle(context.resources.getString(stringId))
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    fun setTitle(title: CharSequence): T {
        mTitle = title
        // The cast holds because subclasses pass themselves as T, as WubaBottomSheetAlertBuilder
        // does.
        return this as T
    }

    /**
     * 设置关于操作按钮的点击监听
     *
     * @param listener the [OnClickActionListener].
     */
    fun setOnClickActionListener(listener: OnClickActionListener?): T {
        mOnClickActionListener = listener
        return this as T
    }

    /**
     * 使用外部[WubaButtonBar]，如自定义按钮时
     *
     * @param buttonBar 按钮View
     */
    fun setButtonBar(buttonBar: WubaButtonBar): T {
        // An external bar takes the place of buildButtonView in build(); the builder does not
        // attach its dismissing click listener to it.
        mExternalButtonBar = buttonBar
        return this as T
    }

    /**
     * 使用外部[WubaButtonBar]，如自定义按钮时
     *
     * @param buttonBar 按钮View
     * @param params [ViewGroup.LayoutParams]
     */
    fun setButtonBar(buttonBar: WubaButtonBar, params: LayoutParams): T {
        mExternalButtonBar = buttonBar
        // The params go on the bar immediately; the one-argument overload keeps whatever params
        // the bar already has.
        mExternalButtonBar?.layoutParams = params
        return this as T
    }

    /**
     * 设置padding
     */
    fun setPadding(left: Int, top: Int, right: Int, bottom: Int): T {
        // Before build() the values are only stored. Afterwards they also go straight to the
        // sheet, where any side left at -1 falls back to the sheet's default, unlike build(),
        // which applies them only when all four are set.
        mPaddingLeft = left
        mPaddingTop = top
        mPaddingRight = right
        mPaddingBottom = bottom
        // 已创建的 [WubaBottomSheet] 同步生效
        mBottomSheet?.setPadding(
            left = left,
            top = top,
            right = right,
            bottom = bottom,
        )
        return this as T
    }

    /**
     * 创建 [WubaBottomSheet]
     *
     * @return 创建[WubaBottomSheet]
     */
    fun build(): WubaBottomSheet {
        // Inside apply the unqualified calls, setPadding included, resolve to the sheet's methods,
        // not the builder's; since the sheet's root does not exist yet, they only store values
        // until the dialog is created.
        return WubaBottomSheet(context).apply {
            // 设置标题子View
            buildTitleView()?.also { titleView ->
                setTitleChildView(titleView)
            }
            // 设置内容子View
            buildContentView()?.also { contentView ->
                setContentChildView(contentView)
            }
            // 设置按钮子View
            (mExternalButtonBar ?: buildButtonView())?.also { buttonView ->
                setButtonChildView(buttonView)
            }
            // 四个padding均已设置时才应用
            if (mPaddingLeft != -1 && mPaddingTop != -1 && mPaddingRight != -1 && mPaddingBottom != -1) {
                // With any side still -1 the sheet keeps all its default paddings; for example,
                // setPadding(16, -1, 16, 0) before build has no effect.
                setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom)
            }
            // 保存创建的实例
            mBottomSheet = this
        }
    }

    protected fun generateContentLayoutParams(): LinearLayout.LayoutParams {
        return generateContentLayoutParams(null)
    }

    protected fun generateContentLayoutParams(topMargin: Int?): LinearLayout.LayoutParams {
        // Content gets side margins equal to the horizontal padding dimension, since the sheet
        // root has 0 left and right padding by default.
        val paddingHorizontal = context.dimenOffset(R.dimen.sys_dalg_padding_horizontal)
        return LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        ).also {
            it.leftMargin = paddingHorizontal
            it.rightMargin = paddingHorizontal
            // Null picks the default content spacing; passing 0 gives no top margin.
            it.topMargin = topMargin ?: context.dimenOffset(R.dimen.sys_dalg_content_space)
        }
    }

    protected fun generateButtonLayoutParams(): LinearLayout.LayoutParams {
        return generateButtonLayoutParams(null)
    }

    protected fun generateButtonLayoutParams(topMargin: Int?): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        ).also {
            // No side margins, so the button bar spans the full width; a null topMargin picks the
            // default button spacing.
            it.topMargin = topMargin ?: context.dimenOffset(R.dimen.sys_dalg_button_margin_top)
        }
    }

    protected fun createDefaultButtonBar(): WubaButtonBar {
        return WubaButtonBar(context, 2).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            // Every default bar routes clicks through the internal listener below.
            setOnClickButtonListener(mInternalClickButtonListener)
        }
    }

    /**
     * Initialised with the builder, so it is already set whenever createDefaultButtonBar runs
     * after construction.
     */
    private val mInternalClickButtonListener: WubaButtonBar.OnClickButtonListener =
        object : WubaButtonBar.OnClickButtonListener {
            override fun onClickButton(index: Int, button: WubaButton) {
                // A listener returning true keeps the sheet open; false or no listener dismisses
                // the last built sheet.
                if (mOnClickActionListener?.onClickAction(index, button) == true) {
                    return
                }
                mBottomSheet?.dismiss()
            }
        }

    /**
     * Being a LinearLayout.LayoutParams, it fits the sheet's vertical LinearLayout root; within
     * the module the constants let callers write LayoutParams.MATCH_PARENT directly.
     */
    class LayoutParams : LinearLayout.LayoutParams {
        internal companion object {
            const val MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT
            const val WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        constructor(c: Context?, attrs: AttributeSet?) : super(c, attrs)
        constructor(p: ViewGroup.LayoutParams?) : super(p)
        constructor(source: LinearLayout.LayoutParams?) : super(source)
        constructor(source: ViewGroup.MarginLayoutParams?) : super(source)
        constructor(width: Int, height: Int) : super(width, height)
        constructor(width: Int, height: Int, weight: Float) : super(width, height, weight)
    }
}
