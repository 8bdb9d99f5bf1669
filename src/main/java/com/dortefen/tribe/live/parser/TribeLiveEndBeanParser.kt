package com.dortefen.tribe.live.parser

import com.google.gson.Gson
import com.dortefen.tribe.base.entity.AbstractParser
import com.dortefen.tribe.live.model.TribeLiveEndResponse

import org.json.JSONException

/**
 * Maps JSON text onto TribeLiveEndResponse with Gson, using field names to match keys. Only null
 * text returns null before parsing; Gson reports malformed text with its own exceptions rather
 * than JSONException.
 */
class TribeLiveEndBeanParser : AbstractParser<TribeLiveEndResponse>() {
    @Throws(JSONException::class)
    override fun parse(content: String?): TribeLiveEndResponse? {
        if (content != null) {
            return Gson().fromJson(content, TribeLiveEndResponse::class.java)
        }
        return null
    }
}
