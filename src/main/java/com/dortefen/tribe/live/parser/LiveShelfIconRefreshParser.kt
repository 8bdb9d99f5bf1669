/*
 * Shelf parser for payloads that nest the shelf fields under a "shelf" key.
 */
package com.dortefen.tribe.live.parser

import org.json.JSONException
import org.json.JSONObject

class LiveShelfIconRefreshParser : AbstractShelfParser() {

    @Throws(JSONException::class)
    override fun getShelfContent(whole: JSONObject): JSONObject? {
        // Without a "shelf" key this returns null, so the parser yields a bean with no fields set.
        return if (whole.has("shelf")) {
            whole.getJSONObject("shelf")
        } else null
    }

}
