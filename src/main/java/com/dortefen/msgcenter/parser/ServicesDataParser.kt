/*
 * Turns a JSON service list into a MessageBean holding one group of type "41" with one message of
 * type "42" per usable entry. It returns null for blank input, a code other than 580200, a missing
 * or empty data array, or when every entry is skipped. Malformed JSON, or a data element that is
 * not an object, throws JSONException.
 */
package com.dortefen.msgcenter.parser

import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.imsg.msgcenter.bean.MessageBean
import org.json.JSONException
import org.json.JSONObject

open class ServicesDataParser : AbstractParser<MessageBean?>() {

    @Throws(JSONException::class)
    public override fun parse(content: String?): MessageBean? {
        if (content.isNullOrBlank()) {
            return null
        }
        val json = JSONObject(content)
        val code = json.optInt("code", -1)
        if (code != 580200) {
            return null
        }
        val jsonService = json.optJSONArray("data")
        if (jsonService == null || jsonService.length() == 0) {
            return null
        }
        val group = MessageBean.MessageGroup()
        group.type = "41"
        val length = jsonService.length()
        for (i in 0 until length) {
            val jsonObject = jsonService.getJSONObject(i)
            val serviceId = jsonObject.optString("serviceId")
            val serviceName = jsonObject.optString("serviceName")
            val protocol = jsonObject.optString("protocol")
            val headPhoto = jsonObject.optString("headPhoto")
            // Entries lacking serviceId, serviceName or protocol are skipped, while an empty
            // headPhoto is kept.
            if (serviceId.isNullOrBlank() || serviceName.isNullOrBlank() || protocol.isNullOrBlank()) {
                continue
            }
            // The subscript string feeds both red-point flags and is parsed as the unread count;
            // "3" gives 3, while "abc" falls back to 0.
            val subscript = jsonObject.optString("subscript", "0")
            val message = MessageBean.Message()
            message.type = "42"
            message.infoId = serviceId
            message.title = serviceName
            message.imageUrl = headPhoto
            message.action = protocol
            message.is_show_redpoint = subscript
            message.is_show_tab_redpoint = subscript
            try {
                message.unreadmsgcount =
                    subscript.toLong()
            } catch (e: Exception) {
                message.unreadmsgcount = 0
            }
            message.abrecomparam = jsonObject.optString("abrecomparam", "")
            group.msgList.add(message)
        }
        // Null rather than an empty bean when no entry survived.
        if (group.msgList.size == 0) {
            return null
        }
        val bean = MessageBean()
        bean.mMsgs.add(group)
        return bean
    }
}
