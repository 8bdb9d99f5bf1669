/*
 * Turns the page's JSON for this action into a bean. A missing type is ignored and a missing
 * callback goes unanswered, while a missing posId becomes 0, which the controller replaces with
 * its default.
 */
package com.dortefen.hybrid.ksadsdk

import com.dortefen.android.web.parse.WebActionParser

import org.json.JSONObject

class KuaiShouAdSDKParser : WebActionParser<KuaiShouAdSDKBean>() {

    override fun parseWebjson(json: JSONObject?): KuaiShouAdSDKBean {
        val bean = KuaiShouAdSDKBean(ACTION)
        // A null json returns a bean with its initial values.
        json?.run {
            bean.type = optString("type")
            bean.posId = optLong("posId")
            bean.callback = optString("callback")
        }
        return bean
    }

    companion object {
        const val ACTION = "video_ad_kuaishou"
    }
}
