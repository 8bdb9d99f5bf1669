/*
 * Maps a flat JSON object onto a LiveAdvertBean and returns null for null or empty text.
 */
package com.dortefen.tribe.live.parser

import com.dortefen.tribe.base.entity.AbstractParser
import com.dortefen.tribe.live.model.LiveAdvertBean

import org.json.JSONException
import org.json.JSONObject

class LiveAdvertParser : AbstractParser<LiveAdvertBean>() {
    @Throws(JSONException::class)
    override fun parse(content: String?): LiveAdvertBean? {
        if (content == null || content.isEmpty()) {
            return null
        }
        val result = LiveAdvertBean()
        val whole = JSONObject(content)
        // A missing string key becomes "", and a missing type becomes 0, so missing keys never
        // leave nulls.
        result.icon = whole.optString("icon")
        result.desc = whole.optString("desc")
        result.action = whole.optString("action")
        result.type = whole.optInt("type")
        return result
    }
}
