/*
 * Parses the player response into a LivePlayerResultBean: top-level status and message, the player
 * data, and an optional detail block. The detail is only a partial LiveDetailBean with share,
 * advert, switch and getActionUrl. Notice, shelf and anchor are not read here.
 */
package com.dortefen.tribe.live.parser

import com.dortefen.tribe.base.entity.AbstractParser
import com.dortefen.tribe.live.model.LiveDetailBean
import com.dortefen.tribe.live.model.LivePlayerBean
import com.dortefen.tribe.live.model.LivePlayerResultBean
import com.dortefen.tribe.live.model.LiveShareBean

import org.json.JSONException
import org.json.JSONObject

class LivePlayerResultParser : AbstractParser<LivePlayerResultBean>() {
    @Throws(JSONException::class)
    override fun parse(content: String?): LivePlayerResultBean? {
        if (content == null || content.isEmpty()) {
            return null
        }
        val result = LivePlayerResultBean()
        val whole = JSONObject(content)
        result.status = whole.optInt("status")
        result.message = whole.optString("message")
        if (whole.has("data")) {
            // The same "data" value is handed to LivePlayerBean.parse as text and then read again
            // as an object.
            result.playerBean = LivePlayerBean.parse(whole.optString("data"))
            // getJSONObject throws if data is present but is not a JSON object.
            val data = whole.getJSONObject("data")
            if (data.has("detail")) {
                val detailBean = LiveDetailBean()
                val detailObj = data.getJSONObject("detail")
                detailBean.share = LiveShareBean.parse(detailObj.optString("share"))
                detailBean.advert = LiveAdvertParser().parse(detailObj.optString("advert"))
                // This uses the JSONObject overload; a missing "switch" gives null from
                // optJSONObject, so controlSwitch ends up null.
                detailBean.controlSwitch = LiveControlSwitchParser().parse(detailObj.optJSONObject("switch"))
                detailBean.getActionUrl = detailObj.optString("getActionUrl")
                result.detail = detailBean
            }
        }
        return result
    }
}
