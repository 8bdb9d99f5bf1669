/*
 * Passes non-empty content to LiveRecordBean.parse and returns null for null or empty input.
 */
package com.dortefen.live.parser

import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.live.model.LiveRecordBean

import org.json.JSONException

/**
 * 直播录制解析器
 */
class LiveRecordParser : AbstractParser<LiveRecordBean>() {

    /**
     * Nothing is caught here; the declared JSONException passes to the caller.
     */
    @Throws(JSONException::class)
    override fun parse(content: String?): LiveRecordBean? {
        return if (content == null || content.isEmpty()) {
            null
        } else LiveRecordBean.parse(content)
    }

}
