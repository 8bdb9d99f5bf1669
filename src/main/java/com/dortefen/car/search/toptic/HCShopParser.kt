/*
 * Turns a shop template JSON object into an HCShopBean. It reads the header fields directly and
 * builds one HCShopItemBean per element of its "list" array.
 */
package com.dortefen.car.search.toptic

import com.dortefen.car.detailjsonparser.common.CommonParser
import com.dortefen.car.search.bean.HCShopBean
import com.dortefen.car.search.bean.HCShopItemBean

import org.json.JSONArray
import org.json.JSONObject

class HCShopParser: AbstractParser() {
    override fun parse(obj: JSONObject?): AbstractTemplateBean {
        val dataList = ArrayList<HCShopItemBean>()
        // A missing "list" leaves dataList empty rather than null.
        parserArray(obj?.optJSONArray("list"), dataList)

        val title = obj?.optString("title") ?: ""
        // The "tips" value is what gets stored as the bean's action.
        val action = obj?.optString("tips") ?: ""
        val icon = obj?.optString("icon") ?: ""
        return HCShopBean(title, action, icon, dataList)
    }

    private fun parserArray(optJSONArray: JSONArray?,
                            list: ArrayList<HCShopItemBean>) {
        optJSONArray?.let {
           for (i in 0 until it.length()) {
               val item = it.optJSONObject(i)
               // Tags come from a single string field and are split by CommonParser, not read as a
               // JSON array.
               val tags = CommonParser.parseTags(item.optString("tags"))
               val shopName = item.optString("shopName")
               val address = item.optString("address")
               val action = item.optString("detailAction")
               val shopId = item.optString("shopId")
               val sellInfo = item.optString("sellInfo")
               val soldInfo = item.optString("soldInfo")
               // Argument order must match HCShopItemBean's constructor, because several adjacent
               // fields are all Strings.
               list.add(HCShopItemBean(shopName, address, action, shopId, sellInfo, soldInfo, tags))
           }
        }
    }
}
