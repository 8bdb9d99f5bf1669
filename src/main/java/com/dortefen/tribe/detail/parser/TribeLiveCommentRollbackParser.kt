/*
 * Reads a JSON string into a TribeLiveCommentRollbackResponse with Gson, acting as that response
 * type's AbstractParser.
 */
package com.dortefen.tribe.detail.parser

import com.google.gson.Gson
import com.dortefen.tribe.base.entity.AbstractParser
import com.dortefen.tribe.detail.entity.TribeLiveCommentRollbackResponse
import org.json.JSONException

class TribeLiveCommentRollbackParser : AbstractParser<TribeLiveCommentRollbackResponse>() {

    @Throws(JSONException::class)
    override fun parse(content: String?): TribeLiveCommentRollbackResponse? {
        // Null content returns null; otherwise a fresh Gson maps the JSON onto the response class.
        return if (content != null) {
            Gson().fromJson(content, TribeLiveCommentRollbackResponse::class.java)
        } else null
    }
}
