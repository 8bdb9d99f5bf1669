/*
 * Holds one live-stream feed item, adding live fields and a nested UserInfo to the shared feed
 * fields.
 */
package com.dortefen.homepage.data.bean

import java.util.ArrayList
import java.util.HashMap

class FeedLiveBean : FeedItemBaseBean() {
    var liveId: String? = null
    var liveState: String? = null
    var title: String? = null
    var liveCount: String? = null
    var logParam: String? = null
    var pics: ArrayList<String>? = null
    var userInfo: UserInfo? = null
    /**
     * Starts false rather than null, though the type still allows null.
     */
    var isShowSource: Boolean? = false
    var action: String? = null
    /**
     * Starts at zero rather than null.
     */
    var timestamp: Long? = 0
    var abrecomparam: String? = null
    /**
     * Created empty and non-null, so entries can be added without a null check.
     */
    var paramMap: HashMap<String, Any> = HashMap()

    /**
     * As a data class, its equality and copy come from its five nullable properties.
     */
    data class UserInfo(
            var nickName: String?,
            var avatar: String?,
            var vImage: String?,
            var userDesc: String?,
            var userAction: String?
    )
}
