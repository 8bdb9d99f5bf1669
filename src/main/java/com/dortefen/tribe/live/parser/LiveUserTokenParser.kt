/*
 * Maps JSON text onto LiveUserToken with Gson, using field names to match keys. Only null is
 * rejected up front; an empty string is handed to Gson as it is.
 */
package com.dortefen.tribe.live.parser

import com.google.gson.Gson
import com.dortefen.tribe.base.entity.AbstractParser
import com.dortefen.tribe.live.model.LiveUserToken

import org.json.JSONException

class LiveUserTokenParser : AbstractParser<LiveUserToken>() {
    @Throws(JSONException::class)
    override fun parse(content: String?): LiveUserToken? {
        if (content != null) {
            return Gson().fromJson(content, LiveUserToken::class.java)
        }
        return null
    }
}
