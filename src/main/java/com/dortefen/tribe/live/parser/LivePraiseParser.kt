/*
 * Parses a praise response: status and message at the top level, then total and count_content from
 * "data" when it is present.
 */
package com.dortefen.tribe.live.parser

import com.dortefen.tribe.base.entity.AbstractParser
import com.dortefen.tribe.live.model.LivePraiseBean

import org.json.JSONException
import org.json.JSONObject

class LivePraiseParser : AbstractParser<LivePraiseBean>() {
    @Throws(JSONException::class)
    override fun parse(content: String?): LivePraiseBean? {
        if (content == null || content.isEmpty()) {
            return null
        }
        val result = LivePraiseBean()
        val whole = JSONObject(content)
        result.status = whole.optInt("status")
        result.message = whole.optString("message")
        if (whole.has("data")) {
            // getJSONObject throws if data is present but is not an object; without data, total
            // and countContent keep their bean defaults.
            val data = whole.getJSONObject("data")
            result.total = data.optInt("total")
            result.countContent = data.optString("count_content")
        }
        return result
    }
}
