/*
 * Turns the like response into a LivePraiseBean.
 */
package com.dortefen.live.parser

import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.live.model.LivePraiseBean

import org.json.JSONObject

/**
 * 直播点赞
 */
class LivePraiseParser : AbstractParser<LivePraiseBean>() {

    override fun parse(content: String?): LivePraiseBean? {
        // Null or empty input returns null.
        if (content == null || content.isEmpty()) {
            return null
        }
        val bean = LivePraiseBean()

        try {
            val jsonObject = JSONObject(content)
            // Missing status gives 0 and missing message an empty string.
            bean.status = jsonObject.optInt("status")
            bean.message = jsonObject.optString("message")
            if (jsonObject.has("data")) {
                // getJSONObject throws if data is not an object; the catch logs it and status and
                // message stay set.
                val dataJsonObject = jsonObject.getJSONObject("data")
                bean.total = dataJsonObject.optInt("total")
            }
        } catch (e: Exception) {
            LOGGER.e("[live]", "parse json string to Exception error", e)
        }

        return bean
    }

}
