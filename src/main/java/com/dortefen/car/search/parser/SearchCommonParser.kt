/*
 * Turns a JSON block into a SearchCommonBean with description, title and display style, then turns
 * its oneElementList array into SearchElementBean items. Other parsers also call parseElement
 * directly. For each array entry it copies scalar fields and converts nested arrays to lists
 * through the private helpers. It then attaches a click-log JSON object to the bean's logMap. The
 * log key and its content depend on the description passed in: "suggest" gives a
 * searchsuggestclicklog entry, and any other value gives a searchDisocveryclicklog entry.
 */
package com.dortefen.car.search.parser

import com.dortefen.car.search.bean.CarTag
import com.dortefen.car.search.bean.SearchCommonBean
import com.dortefen.car.search.bean.SearchElementBean
import com.dortefen.car.search.bean.SearchStyleBean
import com.dortefen.commons.network.parser.AbstractParser
import org.json.JSONArray
import org.json.JSONObject

class SearchCommonParser : AbstractParser<SearchCommonBean>() {
    override fun parse(json: JSONObject?): SearchCommonBean {
        val data = SearchCommonBean()
        data.description = json?.optString("description");
        data.title = json?.optString("title")
        data.showstyle = json?.optString("showstyle") //展现样式
        // The block's own parsed description is passed instead of the "suggest" default, so the
        // click-log key of each element follows the server's description. A missing oneElementList
        // leaves elementList null, not empty.
        data.elementList = json?.optJSONArray("oneElementList")?.run { parseElement(this, data.description)  }

        return data
    }

    /**
     * 解析elementJar
     */
    fun parseElement(
        jsonArray: JSONArray,
        description: String? = "suggest"
    ): ArrayList<SearchElementBean> {
        // One bean is made per array index, in order, and the same index is logged as pos, so list
        // position and logged position always match.
        val elemnetList = ArrayList<SearchElementBean>()
        var bean: SearchElementBean
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.optJSONObject(i)
            bean = SearchElementBean()
            bean.filterParams = jsonObject?.optJSONObject("filterParams")
            bean.ishystype = jsonObject.optBoolean("ishystype")
            bean.logParams = jsonObject.optJSONObject("logParams")
            bean.keyword = jsonObject.optString("keyword")
            bean.action = jsonObject.optString("action")
            // Only arrays that are present are converted; an absent logo, rightTag, highlight or
            // clickTags array leaves that field null rather than an empty list.
            bean.logo = jsonObject.optJSONArray("logo")?.let { parseLogo(it) }
            jsonObject.optJSONObject("style")?.also {
                // The style wrapper keeps only the colour string of the style object.
                bean.style = SearchStyleBean(it.optString("color"))
            }

            bean.rightTag = jsonObject.optJSONArray("rightTag")?.run { parseArrayToList(this) }
            bean.highlight = jsonObject.optJSONArray("highlight")?.run { parseArrayToList(this) }
            bean.clickTags = jsonObject.optJSONArray("clickTags")?.run { parseTagToList(this) }

            //搜索行为的埋点[suggest搜索]
            if (description == "suggest") {
                // Example: the third element of a suggest list gets
                // logMap["searchsuggestclicklog"] = {"detaillog": its logParams, "pos": 2}.
                val searchsuggestclickOb = JSONObject()
                searchsuggestclickOb.put("detaillog", bean.logParams)
                searchsuggestclickOb.put("pos", i)
                bean.logMap.put("searchsuggestclicklog", searchsuggestclickOb)
            } else {
                //discovery搜索
                val searchDisocveryclickOb = JSONObject()
                // Unlike the suggest entry, this one carries the block description and the keyword
                // in addition to logParams and pos.
                searchDisocveryclickOb.put("description", description)
                searchDisocveryclickOb.put("detaillog", bean.logParams)
                searchDisocveryclickOb.put("pos", i)
                searchDisocveryclickOb.put("keyword", bean.keyword)
                bean.logMap.put("searchDisocveryclicklog", searchDisocveryclickOb)
            }


            elemnetList.add(bean)
        }
        return elemnetList
    }

    /**
     * Only entries that are JSON objects become tags, so the result can be shorter than the array;
     * each CarTag pairs the tag text with that entry's own filterParams.
     */
    private fun parseTagToList(jsonArray: JSONArray): ArrayList<CarTag> {
        val tagList = ArrayList<CarTag>()
        for (i in 0 until jsonArray.length()) {
            jsonArray.optJSONObject(i)?.also {
                tagList.add(
                    CarTag(
                        it.optString("tag"),
                        it.optJSONObject("filterParams")
                    )
                )
            }
        }
        return tagList
    }

    /**
     * 解析jsonArray为List
     */
    private fun parseArrayToList(jsonArray: JSONArray): ArrayList<String> {
        // Every index adds exactly one entry, so the list length equals the array length.
        val arrayList = ArrayList<String>()
        for (i in 0 until jsonArray.length()) {
            arrayList.add(jsonArray.optString(i))
        }
        return arrayList
    }

    /**
     * 解析jsonArray为List
     */
    private fun parseLogo(jsonArray: JSONArray): ArrayList<String> {
        // Uses the same index-by-index conversion as parseArrayToList and is used only for the
        // logo field.
        val arrayList = ArrayList<String>()
        for (i in 0 until jsonArray.length()) {
            arrayList.add(jsonArray.optString(i))
        }
        return arrayList
    }
}
