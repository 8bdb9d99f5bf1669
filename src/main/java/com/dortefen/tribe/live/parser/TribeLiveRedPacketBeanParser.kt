/*
 * Maps JSON content to a TribeLiveRedPacketResponse with Gson; a null string short-circuits to
 * null, and Gson parse errors are not caught here.
 */
package com.dortefen.tribe.live.parser

import com.google.gson.Gson
import com.dortefen.tribe.base.entity.AbstractParser
import com.dortefen.tribe.live.model.TribeLiveRedPacketResponse

class TribeLiveRedPacketBeanParser : AbstractParser<TribeLiveRedPacketResponse>() {
    override fun parse(content: String?): TribeLiveRedPacketResponse? {
        return content?.let { Gson().fromJson(it, TribeLiveRedPacketResponse::class.java) }
    }
}
