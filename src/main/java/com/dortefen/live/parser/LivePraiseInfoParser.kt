/*
 * Turns like-state JSON into a LivePraiseInfoBean.
 */
package com.dortefen.live.parser

import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.live.model.LivePraiseInfoBean

import org.json.JSONObject

class LivePraiseInfoParser : AbstractParser<LivePraiseInfoBean>() {

    override fun parse(content: String?): LivePraiseInfoBean? {
        // Null or empty input returns null.
        if (content == null || content.isEmpty()) {
            return null
        }

        val detail = LivePraiseInfoBean()
        // Parse errors are logged and the bean keeps count 0, state 0 and a null URL.
        try {
            val jsonObject = JSONObject(content)
            // Read from the key stat; a missing key gives 0, not liked.
            detail.state = jsonObject.optInt("stat", 0)
            detail.count = jsonObject.optInt("count", 0)
            detail.url = jsonObject.optString("url")
        } catch (e: Exception) {
            LOGGER.e("[live]", "parse json string to JSONObject error", e)
        }

        return detail
    }

}
