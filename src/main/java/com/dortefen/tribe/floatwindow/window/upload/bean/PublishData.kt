/*
 * Bundles an org.json JSONObject with nullable string fields for pics, pictures, video and
 * videoParams.
 */
package com.dortefen.tribe.floatwindow.window.upload.bean

import org.json.JSONObject

data class PublishData(
    var jsonObj: JSONObject?,
    var pics: String?,
    var pictures: String?,
    var video: String?,
    var videoParams: String?,
)
