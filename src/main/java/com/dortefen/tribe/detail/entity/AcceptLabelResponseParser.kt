/*
 * Turns a JSON string into an AcceptLabelResponse with Gson, and exposes that as the
 * AbstractParser for this response type.
 */
package com.dortefen.tribe.detail.entity

import com.google.gson.Gson
import com.dortefen.tribe.base.entity.AbstractParser
import org.json.JSONException

class AcceptLabelResponseParser : AbstractParser<AcceptLabelResponse>() {
    @Throws(JSONException::class)
    override fun parse(content: String?): AcceptLabelResponse? {
        // A new Gson instance is built on each call.
        return Gson().fromJson(content, AcceptLabelResponse::class.java)
    }
}
