/*
 * Reads an announcement's content and time from JSON text and returns null for null or empty
 * input.
 */
package com.dortefen.tribe.live.parser

import com.dortefen.tribe.base.entity.AbstractParser
import com.dortefen.tribe.live.model.LiveAnnoucementBean

import org.json.JSONException
import org.json.JSONObject

class LiveAnnoucementParser : AbstractParser<LiveAnnoucementBean>() {
    @Throws(JSONException::class)
    override fun parse(content: String?): LiveAnnoucementBean? {
        if (content == null || content.isEmpty()) {
            return null
        }
        val whole = JSONObject(content)
        val result = LiveAnnoucementBean()
        // Explicit defaults: content becomes "" and time becomes 0 when the key is missing.
        result.content = whole.optString("content", "")
        result.time = whole.optInt("time", 0)
        return result
    }
}
