/*
 * Converts a JSON string into a TribeDetailAdmireResponse through Gson, serving as the
 * AbstractParser for that response type.
 */
package com.dortefen.tribe.detail.parser

import com.google.gson.Gson
import com.dortefen.tribe.base.entity.AbstractParser
import com.dortefen.tribe.detail.entity.TribeDetailAdmireResponse
import org.json.JSONException

class TribeDetailAdmireParser:AbstractParser<TribeDetailAdmireResponse>() {

    @Throws(JSONException::class)
    override fun parse(content: String?): TribeDetailAdmireResponse? {
        // A null string returns null, and each non-null call builds a new Gson instance.
        return if (content != null) {
            Gson().fromJson(content, TribeDetailAdmireResponse::class.java)
        } else null
    }
}
