/*
 * Reads the default search word response into a SearchDefaultWordBean. The bean holds one entry
 * for each object in "result", carrying its keyword, action, log parameters, type, list name and
 * display category id.
 */
package com.dortefen.search.data.parser

import android.text.TextUtils
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.search.data.bean.SearchDefaultWordBean
import org.json.JSONArray
import org.json.JSONObject

class SearchDefaultWordParser: AbstractParser<SearchDefaultWordBean>() {


    /**
     * Returns null for empty content or for any "code" other than 580200. A missing code reads as
     * 0, so it also gives null.
     */
    override fun parse(content: String): SearchDefaultWordBean? {
        if(TextUtils.isEmpty(content)){
            return null
        }

        val json = JSONObject(content)
        if(json.optInt("code") != 580200){
            return null
        }

        val searchDefaultWordBean = SearchDefaultWordBean()
        val mjsonArray: JSONArray
        // Without "result", the bean is returned with no entries added to wordBeans.
        if (json.has("result")) {
            mjsonArray = json.optJSONArray("result")
            var i = 0
            val length = mjsonArray.length()
            while (i < length) {
                val recomendBean = SearchDefaultWordBean.BeanData()
                val mjsonData = mjsonArray.optJSONObject(i)
                recomendBean.keyWord = mjsonData.optString("keyword")
                recomendBean.action = mjsonData.optString("action")
                recomendBean.logParams = mjsonData.optJSONObject("logParams")
                // type and dispCateId fall back to 0 when missing or not numeric. The string
                // fields fall back to empty strings.
                recomendBean.type = mjsonData.optInt("type")
                recomendBean.listName = mjsonData.optString("listName")
                recomendBean.dispCateId = mjsonData.optInt("dispCateId")
                searchDefaultWordBean.wordBeans.add(recomendBean)
                i++
            }
        }

        return searchDefaultWordBean
    }
}
