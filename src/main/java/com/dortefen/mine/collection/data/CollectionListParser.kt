/*
 * Turns the raw collection list response into CollectionListBeanX: it logs the JSON, returns null
 * for null or empty content, and otherwise maps it with Gson through a TypeToken; malformed JSON
 * throws from Gson.
 */
package com.dortefen.mine.collection.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.mine.collection.model.CollectionListBeanX

class CollectionListParser : AbstractParser<CollectionListBeanX?>() {
    override fun parse(content: String?): CollectionListBeanX? {
        LOGGER.i("CollectionList", "json->" + content)
        if (content.isNullOrEmpty()) {
            return null
        }

        val dataType = object : TypeToken<CollectionListBeanX>() {}.type
        return Gson().fromJson<CollectionListBeanX>(content, dataType)
    }
}
