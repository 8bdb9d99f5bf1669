/*
 * Base for overlay windows that owns one layout-params object and one lazily built content view,
 * adding and removing that view through FloatWindowManager's window manager. hasAddedView records
 * whether the view is attached, so repeated show or dismiss calls do nothing. Subclasses supply
 * the view in createContentView, may adjust the params in refreshWindowParams, and can call
 * switchView to rebuild the view while it stays on screen.
 */
package com.dortefen.tribe.floatwindow.window

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.dortefen.tribe.floatwindow.FloatWindowManager

abstract class BaseFloatWindow : FloatWindow {
    protected var contentView: View? = null
    protected val windowParam: WindowManager.LayoutParams
    @Volatile
    protected var hasAddedView = false

    init {
        windowParam = WindowManager.LayoutParams().apply {
            // The overlay type is used from API 26 and the system alert type before it; both need
            // the draw-over-apps permission.
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            }
            // Not focusable and not touch-modal, so keys and outside touches reach the app below,
            // while WATCH_OUTSIDE_TOUCH still reports taps outside.
            flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)
            format = PixelFormat.TRANSPARENT
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            windowAnimations = android.R.style.Animation_Toast
            // This runs from the base init, so an override executes before the subclass's own
            // property initializers.
            refreshWindowParams(this)
        }
    }

    open fun refreshWindowParams(windowParam: WindowManager.LayoutParams) {

    }

    override fun show() {
        if (hasAddedView) {
            return
        }
        // The view is built once and kept across dismiss; if createContentView returns null,
        // nothing is added and the next show tries again.
        if (contentView == null) {
            contentView = createContentView(FloatWindowManager.getContext())
        }
        contentView?.let {
            FloatWindowManager.getWindowManager().addView(it, windowParam)
            hasAddedView = true
        }
    }

    override fun dismiss() {
        if (hasAddedView && contentView != null) {
            FloatWindowManager.getWindowManager().removeView(contentView)
            hasAddedView = false
        }
    }

    override fun dismissWithRelease() {
        dismiss()
        release()
    }

    protected fun switchView() {
        val tempView = contentView
        contentView = createContentView(FloatWindowManager.getContext())
        // If the same instance comes back there is nothing to swap; if the window is not shown
        // yet, the new view is only stored for the next show.
        if (contentView == tempView) {
            return
        }
        if (!hasAddedView) {
            return
        }

        // 当时返回值不存在时，隐藏view
        if (contentView == null) {
            FloatWindowManager.getWindowManager().removeView(tempView)
            hasAddedView = false
        } else {
            FloatWindowManager.getWindowManager().removeView(tempView)
            FloatWindowManager.getWindowManager().addView(contentView, windowParam)
        }
    }

    abstract fun createContentView(context: Context): View?
}
