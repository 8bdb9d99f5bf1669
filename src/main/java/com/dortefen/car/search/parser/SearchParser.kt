/*
 * Parses the main search response into a SearchBean, reading result fields only when status equals
 * 1. A new SearchCommonParser handles each elementList block and the marketModel object. infoList
 * goes through parseInfoList, and TopListManager receives the whole result object to build the top
 * list. parseInfoList is public, and SearchSuggestParser reuses it for its own infoList.
 */
package com.dortefen.car.search.parser

import com.dortefen.car.search.bean.SearchBean
import com.dortefen.car.search.bean.SearchCommonBean
import com.dortefen.car.search.toptic.TopListManager
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.model.InfoListBean
import org.json.JSONArray
import org.json.JSONObject

class SearchParser : AbstractParser<SearchBean>() {
    override fun parse(content: String?): SearchBean {
        val json = JSONObject(content)

        val data = SearchBean()
        data.code = json.optInt("status")
        data.msg = json.optString("msg")

        if (data.code == 1) {

            //获取result
            val resultObject = json.optJSONObject("result")


            // If result is absent, modelTotalNum, searchList, market and infoListBean stay null; a
            // missing sub-field nulls only its own property.
            data.modelTotalNum = resultObject?.optInt("modelTotalNum")

            //获取列表
            data.searchList = resultObject?.optJSONArray("elementList")?.let { parserElement(it) }
            //车行风云
            data.market = resultObject?.optJSONObject("marketModel")?.let { SearchCommonParser().parse(it) }
            //获取信息列表
            data.infoListBean = resultObject?.optJSONObject("infoList")?.let { parseInfoList(it) }

            data.topList = TopListManager.parse(json.optJSONObject("result"))
        }

        return data
    }

    /**
     * secondCateURL is always built. When the secondCateURL object is missing, all three of its
     * arguments are null and hitJumpJson is null too. Otherwise hitJumpJson holds that object's
     * JSON text.
     */
    fun parseInfoList(jsonObject: JSONObject): InfoListBean = InfoListBean().apply {
        ecLevel = jsonObject.optInt("ecLevel")
        hasSwitch = jsonObject.optString("hasSwitch")
        totalNumber = jsonObject.optInt("totalNumber")
        switchURL = jsonObject.optString("switchURL")
        val secondCateURLJson: JSONObject? = jsonObject.optJSONObject("secondCateURL")
        this.hitJumpJson = secondCateURLJson?.toString()
        this.secondCateURL = InfoListBean.SecondCateURL(
            secondCateURLJson?.optString("action"),
            secondCateURLJson?.optJSONObject("content"),
            secondCateURLJson?.optString("tradeline")
        )
    }

    /**
     *  解析elementJar
     */
    private fun parserElement(element: JSONArray): ArrayList<SearchCommonBean> {
        val arrayList = ArrayList<SearchCommonBean>()

        for (i in 0 until element.length()) {
            val jsonObject = element.optJSONObject(i)

            // Each block is parsed with its own description, so blocks in one response can end up
            // with different click-log keys.
            val commonBean = SearchCommonParser().parse(jsonObject)

            arrayList.add(commonBean)
        }

        return arrayList
    }

    /**
     * These are style-name constants, labelled by the comments beside them.
     */
    companion object {
        //多行样式
        const val STYLE_SEARCHCOMMON = "MULTIPLE"

        //横向滑动
        const val STYLE_SEARCHNEARBY = "HORIZONTAL"

        //热搜词
        const val STYLE_MARKET = "MARKET"

        //历史搜索词样式
        const val STYLE_HISTORY = "HISTORY"
    }

}
