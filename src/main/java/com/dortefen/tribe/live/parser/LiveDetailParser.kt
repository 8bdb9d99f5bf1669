/*
 * Parses the live detail response: status and message at the top level, then, when "data" is
 * present, its nested share, advert, notice, shelf and switch blocks. Each block is delegated to
 * its own parser as text. A block missing from data arrives as an empty string, and every parser
 * shown here returns null for that.
 */
package com.dortefen.tribe.live.parser

import com.dortefen.tribe.base.entity.AbstractParser
import com.dortefen.tribe.live.model.LiveDetailBean
import com.dortefen.tribe.live.model.LiveShareBean

import org.json.JSONException
import org.json.JSONObject

class LiveDetailParser : AbstractParser<LiveDetailBean>() {
    @Throws(JSONException::class)
    override fun parse(content: String?): LiveDetailBean? {
        if (content == null || content.isEmpty()) {
            return null
        }
        val result = LiveDetailBean()
        val whole = JSONObject(content)
        // A missing status becomes -1, so it cannot be confused with a real status 0.
        result.status = whole.optInt("status", -1)
        result.message = whole.optString("message")
        if (whole.has("data")) {
            // Data is read as a string and parsed again, so it must hold a JSON object; otherwise
            // this throws a JSONException.
            val detailJSObj = JSONObject(whole.optString("data"))
            result.share = LiveShareBean.parse(detailJSObj.optString("share"))
            result.advert = LiveAdvertParser().parse(detailJSObj.optString("advert"))
            result.getActionUrl = detailJSObj.optString("getActionUrl")
            result.anchor = detailJSObj.optString("anchor")
            result.annoucement = LiveAnnoucementParser().parse(detailJSObj.optString("notice"))
            // LiveShelfIconParser reads the shelf fields directly from the "shelf" object itself.
            result.shelf = LiveShelfIconParser().parse(detailJSObj.optString("shelf"))
            // The switch flags are read from the "switch" key.
            result.controlSwitch = LiveControlSwitchParser().parse(detailJSObj.optString("switch"))
        }
        return result
    }
}
