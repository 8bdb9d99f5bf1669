/*
 * Turns a JSON string into a TribeLiveGrabRedPacketResponse with a new Gson instance per call;
 * null content gives null without parsing.
 */
package com.dortefen.tribe.live.parser

import com.google.gson.Gson
import com.dortefen.tribe.base.entity.AbstractParser
import com.dortefen.tribe.live.model.TribeLiveGrabRedPacketResponse

class TribeLiveGradRedPacketParser : AbstractParser<TribeLiveGrabRedPacketResponse>() {
    override fun parse(content: String?): TribeLiveGrabRedPacketResponse? {
        return content?.let { Gson().fromJson(it, TribeLiveGrabRedPacketResponse::class.java) }
    }
}
