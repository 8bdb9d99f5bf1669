/*
 * Parses the raw discovery response string into a SearchHotBean of hot search words. An empty
 * string yields a bean with no list assigned. A response whose code is not 580200 also leaves the
 * list unassigned. A matching code always sets an empty list, which is then filled from
 * discovery_result.oneElementList. Each element becomes a SearchWordBean holding its action, its
 * log parameters flattened by toMap, its first logo, list name, category id and colour.
 */
package com.dortefen.car.search.parser

import android.text.TextUtils
import com.dortefen.car.search.bean.SearchHotBean
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.model.SearchWordBean
import org.json.JSONException
import org.json.JSONObject

class SearchDiscoveryParser : AbstractParser<SearchHotBean>() {
    @Throws(JSONException::class)
    override fun parse(content: String): SearchHotBean? {
        val data = SearchHotBean()
        if (TextUtils.isEmpty(content)) {
            return data
        }

        val json = JSONObject(content)


        if (json.optInt("code") == 580200) {

            // The list is created here, before discovery_result is checked, so a matching code
            // with no result still gives an empty list rather than none.
            data.searchHotList = ArrayList()

            if (json.has("discovery_result")) {
                val jsonResult = json.optJSONObject("discovery_result")

                //服务端传下来的description、title
                data.description = jsonResult.optString("description")
                data.title = jsonResult.optString("title")

                if (jsonResult.has("oneElementList")) {//有热搜词字段
                    val jsonElemenArray = jsonResult.optJSONArray("oneElementList")
                    for (i in 0 until jsonElemenArray.length()) {
                        val jsononeElemen = jsonElemenArray.optJSONObject(i)

                        //热搜专用的parser
                        val searchWordBean = SearchWordBean(jsononeElemen.optString("keyword"))
                        searchWordBean.action = jsononeElemen.optString("action")
                        val logJson = jsononeElemen.optJSONObject("logParams")
                        // toMap copies each top-level key of logParams into a HashMap and leaves
                        // nested values as they are; a missing logParams gives an empty map, never
                        // null.
                        val map = toMap(logJson)
                        searchWordBean.logparams = map
                        val cateIdArray = jsononeElemen.optJSONArray("logo")
                        // Only the first logo entry is kept; an empty or missing array leaves logo
                        // unset.
                        if (cateIdArray != null && cateIdArray.length() > 0)
                            searchWordBean.logo = cateIdArray.optString(0)
                        searchWordBean.listName = jsononeElemen.optString("listName")
                        // optInt gives 0 when dispCateId is absent or cannot be read as a number.
                        searchWordBean.dispCateId = jsononeElemen.optInt("dispCateId")

                        if (jsononeElemen.has("style")) {
                            val styleJson = jsononeElemen.optJSONObject("style")
                            searchWordBean.color = styleJson.optString("color")
                        }
                        data.searchHotList.add(searchWordBean)
                    }
                }
            }
        }

        return data
    }

    private fun toMap(logParams: JSONObject?): HashMap<String, Any> {
        val map = HashMap<String, Any>()

        if (logParams == null)
            return map

        val keys =logParams.keys()

        while (keys.hasNext()) {
            val key = keys.next()
            map[key] = logParams.opt(key)
        }
        return map
    }

}
