/*
 * Holds the list of default search words, where each BeanData adapts one word to
 * AbsSearchClickedItem. It returns keyWord as the search key, action as the jump action and
 * logParams flattened into a map, while the clone, category and setter methods return null or
 * false.
 */
package com.dortefen.car.search.bean

import com.dortefen.activity.searcher.AbsSearchClickedItem
import com.dortefen.commons.entity.BaseType
import org.json.JSONObject

class SearchDefaultWordBean : BaseType {

    /**
     * Starts empty, never null.
     */
    var wordBeans: ArrayList<BeanData> = ArrayList()

    class BeanData : AbsSearchClickedItem() {

        companion object {

            /**
             * Constant for a type value; nothing in this file compares type with it.
             */
            const val HISTORY_WORD = 1

        }

        var keyWord: String? = null
        var action: String? = null
        var logParams: JSONObject? = null
        var filterParams: String? = null
        var dispCateId: Int? = null
        var listName: String? = null
        var type: Int? = null

        override fun getSearchKey(): String? {
            return keyWord
        }

        override fun getJumpAction(): String? {
            return action
        }

        // Builds a fresh map on each call, so changing the result does not touch logParams.
        override fun getLogparams(): HashMap<String, Any> = toMap(logParams)

        // Copies every key/value pair of the JSON log parameters into a map
        private fun toMap(logParams: JSONObject?): HashMap<String, Any> {
            val map = HashMap<String, Any>()
            // Null JSON yields an empty map rather than null.
            if (logParams == null) {
                return map
            }
            val iterator = logParams.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                // opt stores each raw value, so nested JSON objects or arrays stay unconverted.
                map[key] = logParams.opt(key)
            }
            return map
        }

        override fun cloneSelf(): AbsSearchClickedItem? = null

        override fun getClickedItemType(): Int = 3

        // Both setters return false and leave the fields unchanged.
        override fun setSearchCate(cate: String?): Boolean = false

        override fun setJumpAction(action: String?): Boolean = false

        override fun getSearchCate(): String? = null

        override fun getSearchCateIds(): String? = null

    }

}
