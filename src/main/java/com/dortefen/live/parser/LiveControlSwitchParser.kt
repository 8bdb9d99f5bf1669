/*
 * Turns the switch JSON string into a LiveControlSwitchBean.
 */
package com.dortefen.live.parser

import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.live.model.LiveControlSwitchBean

import org.json.JSONException
import org.json.JSONObject

class LiveControlSwitchParser : AbstractParser<LiveControlSwitchBean>() {

    override fun parse(content: String?): LiveControlSwitchBean? {
        // Null or empty input yields null rather than a bean of -1 values.
        if (content == null || content.isEmpty()) {
            return null
        }

        val bean = LiveControlSwitchBean()

        // Malformed JSON is logged and every switch stays -1.
        try {
            val jsonObject = JSONObject(content)
            // A missing key also gives -1, so {"comment":1} yields comment 1 and the other four
            // -1, the same as unparsed values.
            bean.comment = jsonObject.optInt("comment", -1)
            bean.beauty = jsonObject.optInt("beauty", -1)
            bean.share = jsonObject.optInt("share", -1)
            bean.gift = jsonObject.optInt("gift", -1)
            bean.praise = jsonObject.optInt("praise", -1)
        } catch (e: JSONException) {
            LOGGER.e("[live]", "parse json string to JSONObject error", e)
        }

        return bean
    }

}
