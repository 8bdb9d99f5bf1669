/*
 * Holds a list of default search words, each a BeanData that maps its fields onto
 * AbsSearchClickedItem. The search key is keyWord, the jump action is action, and the log
 * parameters are copied from a JSON object into a map. The other overrides return fixed values: no
 * category, no clone and item type 3, and the two setters change nothing and return false.
 */
package com.dortefen.search.data.bean

import com.dortefen.activity.searcher.AbsSearchClickedItem
import com.dortefen.commons.entity.BaseType
import org.json.JSONObject

class SearchDefaultWordBean : BaseType{

    /**
     * Starts as an empty list, so callers can add words without a null check.
     */
    var wordBeans = ArrayList<BeanData>()

    class BeanData : AbsSearchClickedItem() {

        companion object{
            const val HISTORY_WORD = 1
        }

        var type: Int? = null
        var listName: String? = null
        var keyWord: String? = null
        var action: String? = null
        var dispCateId: Int? = null
        var logParams: JSONObject? = null
        var filterParams: String? = null

        override fun getSearchKey(): String? {
            return keyWord
        }

        override fun getJumpAction(): String? {
            return action
        }

        override fun cloneSelf(): AbsSearchClickedItem? {
            return null
        }

        override fun getLogparams(): HashMap<String, Any> {
            return toMap(logParams)
        }

        override fun getSearchCate(): String? {
            return null
        }

        override fun getSearchCateIds(): String? {
            return null
        }

        override fun getClickedItemType(): Int {
            return 3
        }

        // Copies each top-level key into a new map, and nested JSON values are stored as they are.
        private fun toMap(logParams: JSONObject?): HashMap<String, Any> {
            val result = HashMap<String, Any>()
            // A missing JSON object gives an empty map rather than null.
            if (logParams == null) return result
            val keys = logParams.keys()
            while (keys.hasNext()) {
                val k = keys.next()
                val v: Any = logParams.opt(k)
                result[k] = v
            }
            return result
        }

        override fun setJumpAction(action: String?): Boolean {
            return false
        }

        override fun setSearchCate(cate: String?): Boolean {
            return false
        }
    }


}
