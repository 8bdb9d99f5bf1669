/*
 * Parses a JSON string into a single TribeLabelItemBean using Gson, exposing it through the
 * AbstractParser interface.
 */
package com.dortefen.tribe.detail.parser

import com.google.gson.Gson
import com.dortefen.tribe.base.entity.AbstractParser
import com.dortefen.tribe.detail.entity.TribeLabelItemBean
import org.json.JSONException

class TribeLabelItemResponseParser : AbstractParser<TribeLabelItemBean>() {

    @Throws(JSONException::class)
    override fun parse(content: String?): TribeLabelItemBean? {
        // A null string short-circuits to a null result before any parsing.
        return if(content != null) {
            Gson().fromJson(content, TribeLabelItemBean::class.java)
        } else null
    }
}
