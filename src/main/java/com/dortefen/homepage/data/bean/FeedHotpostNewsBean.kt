/*
 * Holds one hot post news item as a plain class, so equality is by instance identity.
 */
package com.dortefen.homepage.data.bean

class FeedHotpostNewsBean : FeedItemBaseBean() {
    var logParams: String? = null
    var logParamsMap = HashMap<String, Any>()
    var title: String? = null
    var newsFrom: String? = null
    var isVideo: Boolean? = null
    var videoTime: Int? = null
    var picCount: Int? = null
    var pics: ArrayList<String>? = null
    var likeNum: Int? = null
    var commentNum: Int? = null
    var likeJumpAction: String? = null

    var abrecomparam: String? = null
}
