/*
 * Parses the playback response: status and message at top level, data passed whole to
 * LivePlayerBean.parse, and an optional data.detail built into a LiveDetailBean.
 */
package com.dortefen.live.parser

import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.live.model.LiveDetailBean
import com.dortefen.live.model.LivePlayerBean
import com.dortefen.live.model.LivePlayerResultBean
import com.dortefen.live.model.LiveShareBean

import org.json.JSONException
import org.json.JSONObject

/**
 * 播放地址数据解析器
 */
class LivePlayerResultParser : AbstractParser<LivePlayerResultBean>() {

    /**
     * No try/catch here: a malformed body, or a data or detail that is not an object, throws
     * JSONException to the caller.
     */
    @Throws(JSONException::class)
    override fun parse(content: String?): LivePlayerResultBean? {
        if (content == null || content.isEmpty()) {
            return null
        }

        val playerBean = LivePlayerResultBean()
        val jsonObj = JSONObject(content)
        // Missing status gives 0, replacing the bean's -1.
        playerBean.status = jsonObj.optInt("status")
        playerBean.message = jsonObj.optString("message")

        // 数据
        if (jsonObj.has("data")) {
            playerBean.playerBean = LivePlayerBean.parse(jsonObj.optString("data"))
            // Read again as an object to reach detail; getJSONObject throws if data is of another
            // type.
            val jsonObject = jsonObj.getJSONObject("data")
            if (jsonObject.has("detail")) {
                val detail = LiveDetailBean()
                // Only share, advert and getActionUrl are copied, so the detail's status,
                // announcement and switches keep their defaults.
                val detailJsonObject = jsonObject.getJSONObject("detail")
                detail.share = LiveShareBean.parse(detailJsonObject.optString("share"))
                detail.advert = LiveAdvertParser().parse(detailJsonObject.optString("advert"))
                detail.getActionUrl = detailJsonObject.optString("getActionUrl")

                playerBean.detail = detail
            }
        }

        return playerBean
    }
}
