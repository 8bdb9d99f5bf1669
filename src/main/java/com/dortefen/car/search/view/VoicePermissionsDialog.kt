/*
 * Wraps a non-cancelable dialog that asks the user to grant microphone permission, with a message
 * built around the app's label. "去设置" dismisses it and opens this app's system details page
 * through startActivityForResult with PERMISSION_REQUEST_CODE. "取消" sets a flag before dismissing,
 * and the dismiss listener calls onCancelDismiss only when that flag is set. The settings button
 * needs the context to be an Activity.
 */
package com.dortefen.car.search.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import com.dortefen.baseui.R
import com.dortefen.views.WubaDialog

class VoicePermissionsDialog(private val mContext: Context) {

    private var mPermissionDialog: WubaDialog? = null
    private var mMessage: String? = null
    private var mClickCancel: Boolean = false
    private var mOnClickListener: OnDismissListener? = null

    init {
        // Must run before builder.setMessage, which reads mMessage.
        setMessage()
        val builder: WubaDialog.Builder = WubaDialog.Builder(mContext)
        builder.setTitle("提示")
        builder.setMessage(mMessage)
        builder.setPositiveButton("去设置") { _, _ ->
            mPermissionDialog?.dismiss()

            // The cast below throws ClassCastException if mContext is not an Activity.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // Example: package name a.b gives data "package:a.b", which points the settings screen
            // at this app.
            intent.data = Uri.parse(PACKAGE_URL_SCHEME + mContext.packageName)
            (mContext as Activity).startActivityForResult(intent, PERMISSION_REQUEST_CODE)
        }
        builder.setNegativeButton("取消") { _, _ ->
            mClickCancel = true
            mPermissionDialog?.dismiss()
        }
        mPermissionDialog = builder.create()
        // With no outside-touch or back dismissal, only the buttons or dismiss() close the dialog.
        mPermissionDialog?.setCanceledOnTouchOutside(false)
        mPermissionDialog?.setCancelable(false)
        mPermissionDialog?.setOnDismissListener {
            // Notifies only after "取消" was pressed. mClickCancel is cleared here, so each press
            // notifies once.
            if (mClickCancel) {
                mClickCancel = false
                mOnClickListener?.onCancelDismiss()
            }
        }
    }


    fun show() {
        mPermissionDialog?.show()
    }

    /**
     * Does not set mClickCancel, so closing the dialog this way does not call onCancelDismiss.
     */
    fun dismiss() {
        mPermissionDialog?.dismiss()
    }


    /**
     * Returns null when the label cannot be resolved. A literal label is used when labelRes is 0.
     */
    private fun getAppName(context: Context): String? {
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            val labelRes = packageInfo.applicationInfo.labelRes
            return if (labelRes != 0) context.resources.getString(labelRes)
            else packageInfo.applicationInfo.loadLabel(packageManager).toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Only refreshes mMessage. The dialog built in init keeps the message it got then.
     */
    fun setMessage() {
        val appName = getAppName(mContext)
        this.mMessage = mContext.resources.getString(R.string.multiapp_permission_microphone_message, appName)
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    fun setOnDismissListener(onClickListener: OnDismissListener) {
        this.mOnClickListener = onClickListener
    }

    interface OnDismissListener {
        fun onCancelDismiss()
    }

    companion object {

        private const val PACKAGE_URL_SCHEME = "package:"
        /**
         * The hosting activity receives this code in onActivityResult when the settings page
         * returns.
         */
        const val PERMISSION_REQUEST_CODE = 0x0007

    }
}
