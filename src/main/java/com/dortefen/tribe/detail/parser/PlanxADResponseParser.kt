/*
 * Maps a raw JSON response string onto a PlanxADResponse with Gson, as the AbstractParser for that
 * type.
 */
package com.dortefen.tribe.detail.parser

import com.google.gson.Gson
import com.dortefen.tribe.base.entity.AbstractParser
import com.dortefen.tribe.detail.entity.PlanxADResponse
import org.json.JSONException

class PlanxADResponseParser: AbstractParser<PlanxADResponse>() {
    @Throws(JSONException::class)
    override fun parse(content: String?): PlanxADResponse? {
        // Null content yields null without touching Gson.
        return if(content != null) {
            Gson().fromJson(content, PlanxADResponse::class.java)
        } else null
    }

}
