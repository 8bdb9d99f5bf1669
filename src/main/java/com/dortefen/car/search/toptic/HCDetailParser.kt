/*
 * Turns a template JSON object into an HCDetailBean made of title, tips, icon and a list of
 * ListDataItem. Each "list" entry becomes an item whose commonListData maps every key to its value
 * as a string; HCDetailLayout later reads fields from that map by key. Values containing both "<"
 * and ">" are converted from HTML to plain text, apart from detailAction, which is stored raw.
 */
package com.dortefen.car.search.toptic

import android.text.Html
import com.dortefen.car.search.bean.HCDetailBean
import com.dortefen.commons.utils.StringUtils
import com.dortefen.tradeline.model.ListDataBean
import org.json.JSONArray
import org.json.JSONObject

class HCDetailParser :AbstractParser() {

    override fun parse(obj: JSONObject?): AbstractTemplateBean {
        val arraysList = ArrayList<ListDataBean.ListDataItem>()
        parserArray(obj?.optJSONArray("list"), arraysList)

        val title = obj?.optString("title") ?: ""
        val tips = obj?.optString("tips") ?: ""
        val moreUrl = obj?.optString("icon") ?: ""


        return HCDetailBean(title, tips, moreUrl, arraysList)
    }

    private fun parserArray(array: JSONArray?, dataList: ArrayList<ListDataBean.ListDataItem>) {
        // A missing "list" leaves dataList empty.
        array?.let {
            var index = 0
            val count = array.length()
            while (index < count) {
                val listDataItem = ListDataBean.ListDataItem()
                listDataItem.commonListData = HashMap()
                val jsonObject = array.optJSONObject(index)
                val keysIterator = jsonObject.keys()
                while (keysIterator.hasNext()) {
                    val key = keysIterator.next()
                    // getString turns numbers and booleans into their text, so "biz": true becomes
                    // "true", matching the layout's string comparisons.
                    var value = jsonObject.getString(key)
                    // The key is matched ignoring case but stored as "detailAction";
                    // "DETAILACTION" is saved under "detailAction" with its value unchanged, even
                    // if it contains tags.
                    if ("detailAction".equals(key, ignoreCase = true)) {
                        listDataItem.commonListData["detailAction"] = value
                        continue
                    }
                    // For example "<b>5</b>" is stored as "5"; a value with only one of the two
                    // characters, like "a<b", is kept as is.
                    if (value.contains("<") && value.contains(">")) {
                        value = Html.fromHtml(StringUtils.nvl(value)).toString()
                        listDataItem.commonListData[key] = value
                        continue
                    }
                    listDataItem.commonListData[key] = value
                }
                dataList.add(listDataItem)
                index++
            }
        }
    }
}
