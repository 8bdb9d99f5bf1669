/*
 * Closes and releases the upload floating window when the signed-in account changes or the user
 * logs out. Failed logins and phone binding are ignored.
 */
package com.dortefen.tribe.floatwindow.window.upload.listener

import com.dortefen.platformservice.bean.LoginUserBean
import com.dortefen.platformservice.listener.ILoginInfoListener
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow.dismissWithRelease

/**
 * @Description: 浮窗登录状态监听
 */
class UploadLoginListener : ILoginInfoListener {
    /**
     * Starts as null, so the first successful login with a non-null user id counts as a change.
     */
    var currentUserId: String? = null

    override fun onLoginFinished(changeSuccess: Boolean, newUserBean: LoginUserBean?, type: Int) {
        //登录未成功则不处理
        if (!changeSuccess) {
            return
        }
        //如果是切换账号，则直接释放
        if (currentUserId != newUserBean?.userId) {
            currentUserId = newUserBean?.userId
            dismissWithRelease()
        }
    }

    override fun onLogoutFinished(success: Boolean) {
        dismissWithRelease()
    }

    override fun onBindPhoneFinished(success: Boolean) {
    }
}
