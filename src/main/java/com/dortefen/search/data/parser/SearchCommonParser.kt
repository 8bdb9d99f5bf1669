/*
 * Reads a search section JSONObject into a SearchCommonBean: its description, title, show style
 * and element list. parseElement() builds one SearchElementBean per array entry. It copies the
 * entry's fields and splits its string arrays and click tags into lists through the private
 * helpers. The description passed in decides which click-log entry is written into each bean's
 * logMap.
 */
package com.dortefen.search.data.parser

import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.search.data.bean.CarTag
import com.dortefen.search.data.bean.SearchCommonBean
import com.dortefen.search.data.bean.SearchElementBean
import com.dortefen.search.data.bean.SearchStyleBean
import org.json.JSONArray
import org.json.JSONObject

class SearchCommonParser: AbstractParser<SearchCommonBean>() {


    /**
     * A null json leaves every field null. elementList stays null unless "oneElementList" is an
     * array.
     */
    override fun parse(json: JSONObject?): SearchCommonBean {
        var searchCommonBean = SearchCommonBean()
        searchCommonBean.description = json?.optString("description")
        searchCommonBean.title = json?.optString("title")
        searchCommonBean.showstyle = json?.optString("showstyle")
        // The description is always passed explicitly, so the "suggest" default does not apply
        // here. When "description" is missing, optString yields "", which takes the discovery
        // branch below.
        searchCommonBean.elementList = json?.optJSONArray("oneElementList")?.let { parseElement(it, searchCommonBean.description) }
        return searchCommonBean
    }

    /**
     * description picks the log format. Only the exact value "suggest", which is also the default,
     * gives suggestion logging.
     */
    fun parseElement(jsonArray: JSONArray, description: String? = "suggest"): ArrayList<SearchElementBean> {
        var list = ArrayList<SearchElementBean>()
        for (i in 0 until jsonArray.length()) {
            var jsonObject = jsonArray.optJSONObject(i)
            var elementBean: SearchElementBean = SearchElementBean()
            elementBean.filterParams = jsonObject?.optJSONObject("filterParams")
            elementBean.ishystype = jsonObject.optBoolean("ishystype")
            elementBean.logParams = jsonObject.optJSONObject("logParams")
            elementBean.keyword = jsonObject.optString("keyword")
            elementBean.action = jsonObject.optString("action")
            // Each list field is null when its key is absent or not an array, and an empty list
            // when the array is empty.
            elementBean.logo = if (jsonObject.optJSONArray("logo") != null) parseLogo(jsonObject.optJSONArray("logo")) else null
            elementBean.style = if (jsonObject.optJSONObject("style") != null) SearchStyleBean(jsonObject.optJSONObject("style").optString("color")) else null
            elementBean.rightTag = if (jsonObject.optJSONArray("rightTag") != null) parseArrayToList(jsonObject.optJSONArray("rightTag")) else null
            elementBean.highlight = if (jsonObject.optJSONArray("highlight") != null) parseArrayToList(jsonObject.optJSONArray("highlight")) else null
            elementBean.clickTags = if (jsonObject.optJSONArray("clickTags") != null) parseTagToList(jsonObject.optJSONArray("clickTags")) else null
            // pos is the zero-based index in the source array. The suggestion log holds only
            // detaillog and pos. The other branch also records description and keyword under a
            // different logMap key. When logParams is null, put(…, null) leaves detaillog out of
            // the JSONObject.
            if(description == "suggest") {
                val jsonObjectLog= JSONObject()
                jsonObjectLog.put("detaillog", elementBean.logParams)
                jsonObjectLog.put("pos", i)
                elementBean.logMap["searchsuggestclicklog"] = jsonObjectLog
            }else {
                val jsonObjectLog= JSONObject()
                jsonObjectLog.put("description", description)
                jsonObjectLog.put("detaillog", elementBean.logParams)
                jsonObjectLog.put("pos", i)
                jsonObjectLog.put("keyword", elementBean.keyword)
                elementBean.logMap["searchDisocveryclicklog"] = jsonObjectLog
            }
            list.add(elementBean)
        }
        return list
    }

    private fun parseTagToList(jsonArray: JSONArray): ArrayList<CarTag> {
        val list = ArrayList<CarTag>()

        for (i in 0 until jsonArray.length()) {
            // Entries that are not objects are skipped, so the tag list can be shorter than the
            // JSON array.
            val jsonObject  = jsonArray.optJSONObject(i) ?: continue
            val tag = jsonObject.optString("tag")
            val filterParams = jsonObject.optJSONObject("filterParams")
            list.add(CarTag(tag, filterParams))
        }
        return list
    }

    /**
     * Missing or null entries still add an item through optString, so the list length always
     * equals the array length.
     */
    private fun parseArrayToList(jsonArray: JSONArray): ArrayList<String> {
        var list = ArrayList<String>()

        for (i in 0 until jsonArray.length()) {
            list.add(jsonArray.optString(i))
        }
        return list
    }

    private fun parseLogo(jsonArray: JSONArray): ArrayList<String> {
        var list = ArrayList<String>()

        for (i in 0 until jsonArray.length()) {
            list.add(jsonArray.optString(i))
        }
        return list
    }


}
