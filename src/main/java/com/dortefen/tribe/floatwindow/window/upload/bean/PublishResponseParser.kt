/*
 * Turns a JSON string into a PublishResponse with Gson by registering this parser under
 * AbstractParser.
 */
package com.dortefen.tribe.floatwindow.window.upload.bean

import com.google.gson.Gson
import com.dortefen.tribe.base.entity.AbstractParser

class PublishResponseParser:AbstractParser<PublishResponse>() {
    override fun parse(content: String?): PublishResponse? {
        // A null body gives null without calling Gson.
        return content?.let { Gson().fromJson(it, PublishResponse::class.java) }
    }
}
