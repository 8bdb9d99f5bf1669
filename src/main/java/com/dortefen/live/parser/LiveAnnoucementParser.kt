/*
 * Turns an announcement JSON string into a LiveAnnoucementBean.
 */
package com.dortefen.live.parser

import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.live.model.LiveAnnoucementBean

import org.json.JSONException
import org.json.JSONObject

class LiveAnnoucementParser : AbstractParser<LiveAnnoucementBean>() {

    override fun parse(content: String?): LiveAnnoucementBean? {
        // Null or empty input gives null, so the caller must handle a missing announcement.
        if (content == null || content.isEmpty()) {
            return null
        }
        val bean = LiveAnnoucementBean()
        // If the string is not a JSON object the error is logged and the bean keeps its defaults,
        // an empty content and time 0.
        try {
            val jsonObject = JSONObject(content)
            bean.content = jsonObject.optString("content", "")
            bean.time = jsonObject.optInt("time", 0)
        } catch (e: JSONException) {
            LOGGER.e("[live]", "parse json string to JSONObject error", e)
        }

        return bean
    }

}
