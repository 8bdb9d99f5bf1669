/*
 * Turns a JSON string into a PublishParamResponse with Gson and returns null when the content is
 * null.
 */
package com.dortefen.tribe.floatwindow.window.upload.bean

import com.google.gson.Gson
import com.dortefen.tribe.base.entity.AbstractParser
import org.json.JSONException

class PublishParamResponseParser : AbstractParser<PublishParamResponse>() {
    @Throws(JSONException::class)
    override fun parse(content: String?): PublishParamResponse? {
        // Gson also gives null for an empty string, so callers must handle a null result either
        // way.
        content?.let {
            return Gson().fromJson(content, PublishParamResponse::class.java)
        }
        return null
    }

}
