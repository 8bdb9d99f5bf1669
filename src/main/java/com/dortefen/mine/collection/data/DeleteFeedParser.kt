/*
 * Parses responses from both delete requests into DeleteFeedBean: it logs the body, returns null
 * for null or empty content, and otherwise deserializes it with Gson.
 */
package com.dortefen.mine.collection.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.mine.collection.model.DeleteFeedBean

class DeleteFeedParser : AbstractParser<DeleteFeedBean>() {
    override fun parse(content: String?): DeleteFeedBean? {
        LOGGER.i("CollectionList", "json->$content")
        if (content.isNullOrEmpty()) {
            return null
        }

        val dataType = object : TypeToken<DeleteFeedBean>() {}.type
        return Gson().fromJson(content, dataType)
    }
}
