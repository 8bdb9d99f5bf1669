/*
 * Holds one hot-post feed item as a mutable bean. Each field it adds starts null and is set
 * independently, alongside the shared fields from FeedItemBaseBean.
 */
package com.dortefen.homepage.data.bean

import java.util.ArrayList
import java.util.HashMap

class FeedHotpostPoBean : FeedItemBaseBean() {
    var userAction: String? = null
    var title: String? = null
    var isVip: Boolean? = null
    var avatar: String? = null
    var userName: String? = null
    var abrecomparam: String? = null
    var pics: ArrayList<String>? = null
    var isVideo: Boolean? = null
    var videoTime: Int? = null
    var comment: String? = null
    var commentNum: Int? = null
    var userJumpAction: String? = null
    var newsJumpAction: String? = null
    var likeNum: Int? = null
    var shareNum: Int? = null
    var logParams: String? = null
    var likeJumpAction: String? = null
    var vipUrl: String? = null
    var reviewerImg: String? = null
    /**
     * Unlike every other field here, this map starts empty and is never null, so entries can be
     * put without a null check. It is kept apart from the logParams string.
     */
    var logParamsMap: HashMap<String, Any> = HashMap()
}
