package com.dortefen.ui.component.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.View
import com.dortefen.baseui.R
import com.dortefen.ui.utils.getWindowSize

/**
 * Dialog基类
 */
abstract class WubaBaseDialog(context: Context) : Dialog(context, R.style.WubaTheme_Dialog) {

    companion object {
        private const val DEFAULT_CANCELABLE = true
        private const val DEFAULT_CANCELED_ON_TOUCH_OUTSIDE = true
    }

    /**
     * 缓存窗口大小（单位：px）变量
     */
    private var mWindowSize: Point? = null

    protected var mCancelable = DEFAULT_CANCELABLE

    protected var mCanceledOnTouchOutside = DEFAULT_CANCELED_ON_TOUCH_OUTSIDE

    /**
     * 初始化内容视图
     */
    abstract fun initContentView(): View

    /**
     * 初始化对话框窗口属性
     */
    abstract fun initDialogWindowAttrs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(initContentView())
        // Goes through the overrides below, so mCancelable and mCanceledOnTouchOutside match what
        // Dialog holds. Flags set before the first show are kept here; cancelable goes last, as
        // Dialog's setCanceledOnTouchOutside(true) turns it back on.
        setCanceledOnTouchOutside(mCanceledOnTouchOutside)
        setCancelable(mCancelable)
        // Runs after setContentView, once the content view is attached.
        initDialogWindowAttrs()
    }

    /**
     * Updates the mirror field first so subclasses can read the current state.
     */
    override fun setCancelable(cancel: Boolean) {
        mCancelable = cancel
        super.setCancelable(cancel)
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        mCanceledOnTouchOutside = cancel
        super.setCanceledOnTouchOutside(cancel)
    }

    /**
     * 获取窗口大小（单位：px）
     */
    protected fun getWindowSize(): Point {
        // Measured on the first call only. Later calls return the cached Point even if the window
        // size has changed since.
        return mWindowSize?.let {
            return it
        } ?: run {
            val windowSize = getWindowSize(context)
            mWindowSize = windowSize
            return windowSize
        }
    }

}
