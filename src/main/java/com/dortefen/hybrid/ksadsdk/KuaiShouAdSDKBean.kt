/*
 * Holds one ad request from a web page: what to do (preload or play), which ad position to use,
 * and which JavaScript callback receives the result.
 */
package com.dortefen.hybrid.ksadsdk

import com.dortefen.android.web.parse.ActionBean

class KuaiShouAdSDKBean(act: String?) : ActionBean(act) {

    // 行为类型：preloading，play
    var type: String = ""

    // 广告id
    var posId: Long = 0

    // jsCallback function
    var callback: String = ""

    companion object {
        // 预加载行为
        const val TYPE_PRELOADING = "preloading"

        // 展示行为
        const val TYPE_PLAY = "play"
    }

    /**
     * Every bean passes this check, so the controller ignores any type value other than the two
     * constants.
     */
    override fun check(): ActionBean.WebActionErr? {
        return null
    }

    override fun help(): String? {
        return null
    }

}
