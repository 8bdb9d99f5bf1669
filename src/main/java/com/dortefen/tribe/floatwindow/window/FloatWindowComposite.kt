/*
 * Singleton that forwards each FloatWindow call to every registered window in list order, with
 * UploadFloatWindow registered from the start.
 */
package com.dortefen.tribe.floatwindow.window

import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow

/**
 * 悬浮窗组件的统一调用代理类
 */
object FloatWindowComposite : FloatWindow {

    private val resources =  arrayListOf<BaseFloatWindow>( UploadFloatWindow)

    fun addNewWindow(window: BaseFloatWindow) {
        // contains compares with equals, so a window already in the list is not added again and
        // receives each call only once.
        if (resources.contains(window)) {
            return
        }
        resources.add(window)
    }

    override fun show() {
        for (window in resources) {
            window.show()
        }
    }

    override fun dismiss() {
        for (window in resources) {
            window.dismiss()
        }
    }

    override fun release() {
        for (window in resources) {
            window.release()
        }
    }

    override fun dismissWithRelease() {
        for (window in resources) {
            window.dismissWithRelease()
        }
    }

}
