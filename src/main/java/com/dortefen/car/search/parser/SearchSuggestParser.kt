/*
 * Parses the suggest response into a SearchSuggestBean, filling its result fields only when status
 * is 0.
 */
package com.dortefen.car.search.parser

import com.dortefen.car.search.bean.SearchSuggestBean
import com.dortefen.commons.network.parser.AbstractParser
import org.json.JSONArray
import org.json.JSONObject

class SearchSuggestParser : AbstractParser<SearchSuggestBean>() {
    override fun parse(content: String?): SearchSuggestBean {
        val json = JSONObject(content)

        val data = SearchSuggestBean()
        data.code = json.optInt("status")
        data.msg = json.optString("msg")

        if (data.code == 0) {
            //获取result
            val resultObject = json.optJSONObject("result")
            data.description = resultObject.optString("description")

            //获取列表
            data.elementList =
                resultObject.optJSONArray("oneElementList")?.run { SearchCommonParser().parseElement(this) }

            //suggestlog打点
            data.elementList?.also {
                // parseElement was called without a description, so its "suggest" default applies.
                // Each element therefore has a searchsuggestclicklog entry, while this list-level
                // searchsuggestlog array collects every element's logParams in list order.
                val logData = JSONArray()
                for (i in 0 until it.size) {
                    logData.put(it[i].logParams)
                }
                // When elementList is null, no searchsuggestlog entry is added.
                data.logMap.put("searchsuggestlog", logData)
            }

            //获取一排信息
            data.infoListBean =
                resultObject.optJSONObject("infoList")?.run { SearchParser().parseInfoList(this) }
        }
        return data
    }

}
