/*
 * Text card of type "text_card" with a title and text; encode and encodeForSending write both
 * under the same keys that decode reads, and the preview prefixes the title with a link marker.
 */
package com.dortefen.imsg.msgprotocol

import com.common.gmacs.msg.IMMessage

import org.json.JSONObject

open class WubaTextCardMsg : IMMessage {

    var title: String? = ""
    var text: String? = ""

    public constructor() : super(NoActionCard)

    override fun encodeForSending(json: JSONObject?) {
        encode(json)
    }

    override fun getPlainText(): String {
        return "[链接]$title"
    }

    override fun encode(json: JSONObject?) {
        // putOpt skips null values, so a null field is left out.
        json?.putOpt(PARAM_TITLE, title)
        json?.putOpt(PARAM_TEXT, text)
    }

    override fun decode(json: JSONObject?) {
        // With null JSON both fields become null, not "".
        title = json?.optString(PARAM_TITLE, "")
        text = json?.optString(PARAM_TEXT, "")
    }

    companion object {
        const val NoActionCard = "text_card"
        const val PARAM_TITLE = "title"
        const val PARAM_TEXT = "text"
    }

}
