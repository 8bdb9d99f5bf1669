/*
 * Reads a praise state, count and url from JSON text and returns null for null or empty input.
 */
package com.dortefen.tribe.live.parser

import com.dortefen.tribe.base.entity.AbstractParser
import com.dortefen.tribe.live.model.LivePraiseInfoBean

import org.json.JSONException
import org.json.JSONObject

class LivePraiseInfoParser : AbstractParser<LivePraiseInfoBean>() {
    @Throws(JSONException::class)
    override fun parse(content: String?): LivePraiseInfoBean? {
        if (content == null || content.isEmpty()) {
            return null
        }
        val whole = JSONObject(content)
        val result = LivePraiseInfoBean()
        // The JSON key is "stat" but it is stored in state; missing state and count become 0.
        result.state = whole.optInt("stat", 0)
        result.count = whole.optInt("count", 0)
        result.url = whole.optString("url")
        return result
    }
}
