/*
 * Turns an advert JSON string into a LiveAdvertBean.
 */
package com.dortefen.live.parser

import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.live.model.LiveAdvertBean

import org.json.JSONException
import org.json.JSONObject

class LiveAdvertParser : AbstractParser<LiveAdvertBean>() {

    override fun parse(content: String?): LiveAdvertBean? {
        // Empty or null input yields null, not an empty bean, so callers must check for null.
        if (content == null || content.isEmpty()) {
            return null
        }

        val bean = LiveAdvertBean()
        // Malformed JSON is only logged; the bean still comes back with null texts and type 0.
        try {
            val jsonObject = JSONObject(content)
            // optString and optInt give an empty string and 0 for missing keys, so a parsed advert
            // without type counts as text only.
            bean.icon = jsonObject.optString("icon")
            bean.desc = jsonObject.optString("desc")
            bean.action = jsonObject.optString("action")
            bean.type = jsonObject.optInt("type")
        } catch (e: JSONException) {
            LOGGER.e("[live]", "parse json string to JSONObject error", e)
        }

        return bean
    }
}
