/*
 * Builds a TribeDetailTopicResponse from a JSON string via Gson, as the AbstractParser
 * implementation for that response.
 */
package com.dortefen.tribe.detail.parser

import com.google.gson.Gson
import com.dortefen.tribe.base.entity.AbstractParser
import com.dortefen.tribe.detail.entity.TribeDetailTopicResponse
import org.json.JSONException

class TribeDetailTopicParser: AbstractParser<TribeDetailTopicResponse>() {
    @Throws(JSONException::class)
    override fun parse(content: String?): TribeDetailTopicResponse? {
        // Only non-null content reaches Gson; null passes straight through as null.
        return if (content != null) {
            Gson().fromJson(content, TribeDetailTopicResponse::class.java)
        } else null
    }

}
