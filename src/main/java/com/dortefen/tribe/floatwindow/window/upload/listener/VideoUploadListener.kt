/*
 * Follows a video upload for the floating window. It maps upload progress onto 0.5–0.9, after
 * compression has used 0–0.5. On success it stores the returned URL on the head item. When the
 * upload is tied to a publish, it then starts the publish request. Errors either fail or suspend
 * the upload, depending on connectivity. A cancel releases it. Every outcome clears
 * currentUploadVideo. Only success changes the shared items when the upload is not tied to a
 * publish.
 */
package com.dortefen.tribe.floatwindow.window.upload.listener

import android.content.Context
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow.buryPointForSuspend
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow.mSucceedItems
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow.progress
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow.requestPublish
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow.saveSelectItems
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow.selectHeadItem
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow.suspendOnPublish
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow.switchToFailState
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow.uploadState
import com.dortefen.tribe.platformvideo.wos.upload.SimpleUploadListener
import com.dortefen.tribe.platformvideo.wos.upload.UploadResult
import com.dortefen.tribe.publish.upload.PublishUploadDataProvider
import com.dortefen.tribe.utils.NetUtils
import com.dortefen.tribe.utils.TribePublishActionUtils

class VideoUploadListener(private val context: Context) : SimpleUploadListener() {

    //当前上传的视频路径
    var currentUploadVideo: String? = null

    //是否同上传一起发布
    var isUploadWithPublish = false

    override fun onProgress(uploadResult: UploadResult?, percent: Int) {
        // For example, 50 percent gives 0.4 * 50 / 100 + 0.5 = 0.7, and 100 percent gives 0.9.
        progress = UPLOAD_PROGRESS * percent / 100 + 0.5f //从0.5起，前面的压缩占5成
    }

    override fun onVideoCompress(compressType: String?) {
        TribePublishActionUtils.buriedVideoCompressPoint(context, compressType)
    }

    override fun onError(uploadResult: UploadResult?, e: Throwable?) {
        // The video path is cleared before the publish check, so a plain upload also counts as
        // finished.
        currentUploadVideo = null
        if (!isUploadWithPublish) {
            return
        }
        if (NetUtils.isConnect(context)) {
            // Online errors switch to fail code "4" and pass along the cause. Offline errors
            // suspend the upload so it can be resumed.
            switchToFailState("4", e)
        } else {
            uploadState = "SUSPEND"
            suspendOnPublish = false
            buryPointForSuspend()
        }
    }

    override fun onSuccess(uploadResult: UploadResult?) {
        currentUploadVideo = null
        // The URL is recorded before the publish check, so the head item is updated even when not
        // publishing.
        changeSuccessUploadItem(uploadResult?.fileUrl)
        if (!isUploadWithPublish) {
            return
        }
        // Progress jumps to the 0.9 mark where the publish request takes over.
        progress = 0.9f
        requestPublish()
    }

    override fun onCancel(uploadResult: UploadResult?) {
        currentUploadVideo = null
        if (!isUploadWithPublish) {
            return
        }
        uploadState = "RELEASE"
    }

    private fun changeSuccessUploadItem(serverUrl: String?) {
        // A missing URL or missing head item leaves the items and saved state unchanged.
        if (serverUrl == null) {
            return
        }
        val item = selectHeadItem
        if (item == null) {
            return
        } else {
            item.serverUrl = serverUrl
            item.status = "1"
            // An item already counted as succeeded is not stored or saved again.
            if (!PublishUploadDataProvider.isSucceed(mSucceedItems, item)) {
                PublishUploadDataProvider.putSucceedItem(mSucceedItems, item.path, item)
                saveSelectItems()
            }
        }
    }

    companion object {
        private const val UPLOAD_PROGRESS = 0.4f
    }

}
