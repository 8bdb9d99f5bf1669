/*
 * Maps video compression progress onto the first half of the shared upload progress, from 0 to
 * 0.5.
 */
package com.dortefen.tribe.floatwindow.window.upload.listener

import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow.progress
import com.dortefen.tribe.publish.album.VideoUploadManager
import org.json.JSONObject

class VideoCompressListener : VideoUploadManager.CompressListener {

    override fun onCompressStart() {
    }

    override fun onCompressProgress(percentage: Int) {
        // A percentage of 60 gives 0.5 * 60 / 100 = 0.3.
        progress = COMPRESS_PROGRESS * percentage / 100
    }

    override fun onCompressStop(jsonObject: JSONObject?) {
        progress = COMPRESS_PROGRESS
    }

    companion object {
        const val COMPRESS_PROGRESS = 0.5F
    }

}
