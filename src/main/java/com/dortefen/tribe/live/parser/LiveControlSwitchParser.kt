/*
 * Reads seven feature switches (comment, blackcomment, beauty, share, gift, praise, redPacket)
 * into a LiveControlSwitchBean. There are two overloads: one takes an already parsed JSONObject
 * and the other takes raw text. Both read the same keys with the same defaults, so a change to one
 * must be mirrored in the other.
 */
package com.dortefen.tribe.live.parser

import com.dortefen.tribe.base.entity.AbstractParser
import com.dortefen.tribe.live.model.LiveControlSwitchBean

import org.json.JSONException
import org.json.JSONObject

class LiveControlSwitchParser : AbstractParser<LiveControlSwitchBean>() {
    /**
     * Used when the caller already holds the object, for example from optJSONObject, which gives
     * null for a missing key. Null in gives null out.
     */
    override fun parse(content: JSONObject?): LiveControlSwitchBean? {
        if (content == null) {
            return null
        }
        val result = LiveControlSwitchBean()
        // -1 marks a switch the server did not send, which keeps it apart from an explicit 0.
        result.comment = content.optInt("comment", -1)
        result.blackcomment = content.optInt("blackcomment", -1)
        result.beauty = content.optInt("beauty", -1)
        result.share = content.optInt("share", -1)
        result.gift = content.optInt("gift", -1)
        result.praise = content.optInt("praise", -1)
        result.redPacket = content.optInt("redPacket", -1)
        return result
    }

    @Throws(JSONException::class)
    override fun parse(content: String?): LiveControlSwitchBean? {
        if (content == null || content.isEmpty()) {
            return null
        }
        val whole = JSONObject(content)
        val result = LiveControlSwitchBean()
        result.comment = whole.optInt("comment", -1)
        result.blackcomment = whole.optInt("blackcomment", -1)
        result.beauty = whole.optInt("beauty", -1)
        result.share = whole.optInt("share", -1)
        result.gift = whole.optInt("gift", -1)
        result.praise = whole.optInt("praise", -1)
        result.redPacket = whole.optInt("redPacket", -1)
        return result
    }
}
