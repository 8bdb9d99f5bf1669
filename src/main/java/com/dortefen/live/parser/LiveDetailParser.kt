/*
 * Parses a live room's detail response, handing each nested part of data to its own parser.
 */
package com.dortefen.live.parser

import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.live.model.LiveDetailBean
import com.dortefen.live.model.LiveShareBean

import org.json.JSONObject

class LiveDetailParser : AbstractParser<LiveDetailBean>() {

    override fun parse(content: String?): LiveDetailBean? {
        // Null or empty content returns null instead of a detail bean.
        if (content == null || content.isEmpty()) {
            return null
        }

        val detail = LiveDetailBean()
        try {
            val jsonObject = JSONObject(content)
            // Missing status becomes -1.
            detail.status = jsonObject.optInt("status", -1)
            detail.message = jsonObject.optString("message")
            // Without data only status and message are filled.
            if (jsonObject.has("data")) {
                // data is read as text and parsed again; if it is not an object the exception is
                // caught below and status and message stay set.
                val dataJsonObject = JSONObject(jsonObject.optString("data"))
                detail.share = LiveShareBean.parse(dataJsonObject.optString("share"))
                // Each nested parser returns null for an empty string, so an absent key leaves
                // that bean null.
                detail.advert = LiveAdvertParser().parse(dataJsonObject.optString("advert"))
                detail.getActionUrl = dataJsonObject.optString("getActionUrl")
                detail.anchor = dataJsonObject.optString("anchor")
                // The announcement comes from the key notice and the switches from switch.
                detail.annoucement = LiveAnnoucementParser().parse(dataJsonObject.optString("notice"))
                detail.controlSwitch = LiveControlSwitchParser().parse(dataJsonObject.optString("switch"))
            }
        } catch (e: Exception) {
            LOGGER.e("[live]", "parse json string to Exception error", e)
        }

        return detail
    }

}
