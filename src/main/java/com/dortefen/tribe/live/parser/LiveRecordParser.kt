/*
 * Rejects null or empty text with null, then leaves all the field mapping to LiveRecordBean.parse.
 */
package com.dortefen.tribe.live.parser

import com.dortefen.tribe.base.entity.AbstractParser
import com.dortefen.tribe.live.model.LiveRecordBean

import org.json.JSONException

class LiveRecordParser : AbstractParser<LiveRecordBean>() {
    @Throws(JSONException::class)
    override fun parse(content: String?): LiveRecordBean? {
        if (content == null || content.isEmpty()) {
            return null
        }
        return LiveRecordBean.parse(content)
    }
}
