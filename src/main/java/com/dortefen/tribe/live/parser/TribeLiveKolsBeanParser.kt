/*
 * Parses a JSON string into a TribeLiveKolsResponse through Gson, returning null when the content
 * is null instead of parsing.
 */
package com.dortefen.tribe.live.parser

import com.google.gson.Gson
import com.dortefen.tribe.base.entity.AbstractParser
import com.dortefen.tribe.live.model.TribeLiveKolsResponse

class TribeLiveKolsBeanParser : AbstractParser<TribeLiveKolsResponse>() {
    override fun parse(content: String?): TribeLiveKolsResponse? {
        return content?.let { Gson().fromJson(it, TribeLiveKolsResponse::class.java) }
    }
}
