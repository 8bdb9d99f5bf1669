/*
 * Deserializes a JSON response into a TribeDetailTopicBindResponse with Gson, plugging that type
 * into the AbstractParser contract.
 */
package com.dortefen.tribe.detail.parser

import com.google.gson.Gson
import com.dortefen.tribe.base.entity.AbstractParser
import com.dortefen.tribe.detail.entity.TribeDetailTopicBindResponse
import org.json.JSONException

class TribeDetailTopicBindParser: AbstractParser<TribeDetailTopicBindResponse>() {
    @Throws(JSONException::class)
    override fun parse(content: String?): TribeDetailTopicBindResponse? {
        // Null input gives null, so callers must handle a null result.
        return if (content != null) {
            Gson().fromJson(content, TribeDetailTopicBindResponse::class.java)
        } else null
    }
}
