/*
 * Follows the same parsing path for the RN list: it logs the body with an RN prefix, returns null
 * on null or empty input, and otherwise lets Gson build CollectionListRNBeanX, throwing on
 * malformed JSON.
 */
package com.dortefen.mine.collection.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.mine.collection.model.CollectionListRNBeanX

class CollectionListRNParser : AbstractParser<CollectionListRNBeanX>() {
    override fun parse(content: String?): CollectionListRNBeanX? {
        LOGGER.i("CollectionList", "RN json->$content")
        if (content.isNullOrEmpty()) {
            return null
        }
        val dataType = object : TypeToken<CollectionListRNBeanX>() {}.type

        return Gson().fromJson<CollectionListRNBeanX>(content, dataType)
    }
}
