package com.dortefen.tribe.live.model

import com.dortefen.tribe.base.entity.BaseType
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONObject

/**
 * Counts and intervals default to 0; guide lists and guides stay as raw org.json values.
 */
class LivePlayerCommentBean : BaseType, Serializable {
    var notice: String? = null
    var welcome: String? = null
    var welcomeMaxTimes: Int? = 0
    var welcomeInterval: Int? = 0
    var interval: Int? = 0
    var interValToast: String? = null
    var subScribeGuideLocation: String? = null
    var subScribeGuideShowTimes: Int? = 0
    var subScribeGuideListMessage: String? = null
    var subScribeGuideList: JSONArray? = null
    var subScribeGuide: JSONObject? = null
    var commentGuideInterval: Int? = 0
    var commentGuideMaxTimes: Int? = 0
    var commentGuideListMessage: String? = null
    var commentGuideList: JSONArray? = null
    var commentGuide: JSONObject? = null
}
