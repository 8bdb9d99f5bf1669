/*
 * Shelf parser for payloads where the shelf fields sit at the top level of the JSON.
 */
package com.dortefen.tribe.live.parser

import org.json.JSONObject

class LiveShelfIconParser : AbstractShelfParser() {

    override fun getShelfContent(whole: JSONObject): JSONObject? {
        return whole
    }
}
