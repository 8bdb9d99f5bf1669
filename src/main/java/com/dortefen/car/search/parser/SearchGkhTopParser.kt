/*
 * Parses the top-section response into a SearchGkhTopBean. It reads status and msg first and
 * builds topList only when status is 200. The type field of each result entry picks a dedicated
 * template parser. The type string is kept next to the parsed template in a TopItemBean.
 */
package com.dortefen.car.search.parser

import com.dortefen.car.search.bean.SearchGkhTopBean
import com.dortefen.car.search.toptic.AbstractTemplateBean
import com.dortefen.car.search.toptic.DefaultParser
import com.dortefen.car.search.toptic.HCDetailParser
import com.dortefen.car.search.toptic.HCShopParser
import com.dortefen.car.search.toptic.TopItemBean
import com.dortefen.commons.network.parser.AbstractParser
import org.json.JSONArray
import org.json.JSONObject

class SearchGkhTopParser : AbstractParser<SearchGkhTopBean>() {
    override fun parse(content: String?): SearchGkhTopBean {
        val jsonObject = JSONObject(content)
        val searchGkhTopBean = SearchGkhTopBean()
        searchGkhTopBean.code = jsonObject.optInt("status")
        searchGkhTopBean.msg = jsonObject.optString("msg")
        //解析result
        if (searchGkhTopBean.code == 200) {
            //成功
            //解析result
            searchGkhTopBean.topList = parserTopList(jsonObject.optJSONArray("result"))
        }
        return searchGkhTopBean
    }

    /**
     *  解析topList
     */
    private fun parserTopList(resultArray: JSONArray?): List<TopItemBean<AbstractTemplateBean>> {
        // Entries whose type is not searchCar, searchShop or default are dropped, so the list can
        // be shorter than the result array; a null result array gives an empty list.
        val topListBeans = mutableListOf<TopItemBean<AbstractTemplateBean>>()
        if (resultArray != null) {
            val length = resultArray.length()
            for (i in 0 until length) {
                val jsonObject = resultArray.optJSONObject(i)
                val type: String = jsonObject.optString("type")
                // 未知类型直接跳过
                when (type) {
                    "searchCar" -> topListBeans.add(TopItemBean(type, HCDetailParser().parse(jsonObject)))
                    "searchShop" -> topListBeans.add(TopItemBean(type, HCShopParser().parse(jsonObject)))
                    "default" -> topListBeans.add(TopItemBean(type, DefaultParser().parse(jsonObject)))
                }
            }
        }
        return topListBeans
    }

}
