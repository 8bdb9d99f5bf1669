/*
 * Wraps a WubaDialog that the user cannot cancel and that asks for microphone access; it is built
 * once in init, which runs after the fields above are initialized. The message is formatted with
 * the app label. The positive button opens this app's system details settings for a result, and
 * the negative button marks a user cancel before dismissing. The dismiss listener calls
 * OnDismissListener only when that mark is set.
 */
package com.dortefen.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri

import com.dortefen.baseui.R
import com.dortefen.views.WubaDialog

/**
 * 麦克风权限的dialog
 */
class VoicePermissionsDialog(private val mContext: Context) {
    private var mPermissionDialog: WubaDialog? = null
    /**
     * Set by the negative button and never cleared, so every later dismiss also reaches
     * onCancelDismiss.
     */
    private var mClickCancel = false
    private var mMessage: String? = null
    private var mOnClickListener: OnDismissListener? = null

    fun show() {
        mPermissionDialog?.show()
    }

    fun dismiss() {
        mPermissionDialog?.dismiss()
    }

    private fun getAppName(context: Context): String? {
        var appName: String? = null
        // Returns null when the package lookup or the label lookup throws, for example when
        // labelRes is 0.
        try {
            val applicationInfo: ApplicationInfo = context.packageManager.getPackageInfo(
                context.packageName,
                0
            ).applicationInfo
            appName = context.resources.getString(applicationInfo.labelRes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return appName
    }

    /**
     * Only the value computed during init reaches the builder; a later call updates mMessage but
     * not the dialog.
     */
    fun setMessage() {
        mMessage = mContext.resources.getString(
            R.string.multiapp_permission_microphone_message,
            getAppName(mContext)
        )
    }

    fun setOnDismissListener(onClickListener: OnDismissListener) {
        mOnClickListener = onClickListener
    }

    interface OnDismissListener {
        fun onCancelDismiss()
    }

    init {
        setMessage()
        val builder: WubaDialog.Builder = WubaDialog.Builder(mContext)
        builder.setTitle(
            "提示"
        )
        builder.setMessage(
            mMessage
        )
        // This path dismisses without setting mClickCancel, so it does not notify the listener.
        builder.setPositiveButton(
            "去设置",
            DialogInterface.OnClickListener { di, i ->
                mPermissionDialog?.dismiss()
                // The cast below requires mContext to be an Activity, and the settings result
                // comes back with PERMISSION_REQUEST_CODE.
                val intent: Intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                val uri: Uri = Uri.parse("package:" + mContext.packageName)
                intent.data = uri
                (mContext as Activity).startActivityForResult(intent, PERMISSION_REQUEST_CODE)
            }
        )
        builder.setNegativeButton(
            "取消",
            DialogInterface.OnClickListener { di, i ->
                mClickCancel = true
                if (mPermissionDialog != null) {
                    mPermissionDialog!!.dismiss()
                }
            }
        )
        mPermissionDialog = builder.create()
        // Neither outside touches nor the back key close it, so the two buttons are the only way
        // out.
        mPermissionDialog?.setCanceledOnTouchOutside(false)
        mPermissionDialog?.setCancelable(false)
        mPermissionDialog?.setOnDismissListener {
            if (mClickCancel) {
                if (mOnClickListener != null) mOnClickListener!!.onCancelDismiss()
            }
        }
    }

    companion object {
        private const val PACKAGE_URL_SCHEME: String = "package:"
        const val PERMISSION_REQUEST_CODE: Int = 7
    }
}
