/*
 * Answers in-process requests for upload state through LocalBroadcastManager. A getUploadStatus
 * broadcast stores its needStatus flag, and if the flag is true it triggers an uploadStatus reply.
 * That reply's "uploading" extra is true while UploadFloatWindow is UPLOADING or SUSPEND. Requests
 * are only heard between registerGetUploadBroadCast and unregisterGetUploadBroadCast.
 */
package com.dortefen.tribe.floatwindow.window.upload

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dortefen.tribe.WubaTribeInitializer
import com.dortefen.tribe.floatwindow.window.upload.PublishConstant.Companion.PUBLISH_STATUS_SUSPEND
import com.dortefen.tribe.floatwindow.window.upload.PublishConstant.Companion.PUBLISH_STATUS_UPLOADING

object UploadBroadcastManager {

    private const val BROADCAST_UPLOAD_STATUS = "com.dortefen.tribe.uploadStatus"
    private const val BROADCAST_GET_UPLOAD_STATUS = "com.dortefen.tribe.getUploadStatus"

    /**
     * Keeps the last request's value, so a request with needStatus false or missing makes later
     * sendUploadBroadCast calls do nothing.
     */
    var mNeedStatus = false


    /**
     * Created lazily once, so register and unregister act on the same receiver instance.
     */
    private val mGetUploadStatusReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                mNeedStatus = intent?.getBooleanExtra("needStatus", false) ?: false
                if (mNeedStatus) {
                    sendUploadBroadCast()
                }
            }

        }
    }

    public fun registerGetUploadBroadCast() {
        val filter = IntentFilter()
        filter.addAction(BROADCAST_GET_UPLOAD_STATUS)
        LocalBroadcastManager.getInstance(WubaTribeInitializer.applicationContext).registerReceiver(mGetUploadStatusReceiver, filter)
    }


    public fun unregisterGetUploadBroadCast() {
        LocalBroadcastManager.getInstance(WubaTribeInitializer.applicationContext).unregisterReceiver(mGetUploadStatusReceiver)
    }

    public fun sendUploadBroadCast() {
        if (!mNeedStatus) {
            return
        }
        val uploadIng = (UploadFloatWindow.uploadState == PUBLISH_STATUS_UPLOADING
                || UploadFloatWindow.uploadState == PUBLISH_STATUS_SUSPEND)

        val intent = Intent(BROADCAST_UPLOAD_STATUS)
        intent.putExtra("uploading", uploadIng)
        // sendBroadcastSync runs the matching receivers before it returns, on the calling thread.
        LocalBroadcastManager.getInstance(WubaTribeInitializer.applicationContext).sendBroadcastSync(intent)
    }
}
