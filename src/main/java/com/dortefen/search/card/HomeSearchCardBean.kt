/*
 * Holds one home search card parsed from JSON. parse takes the title from "title", the icon URL
 * from "icon" and the log parameters from "logparams", and turns each object in "list" into a
 * CardData with an action and an image. The card is valid only when at least one entry was parsed.
 */
package com.dortefen.search.card

import com.dortefen.commons.entity.BaseType
import org.json.JSONObject

class HomeSearchCardBean : BaseType{
    var type: String? = null
    var title: String? = null
    /**
     * Holds the "icon" value, which HomeSearchCard loads as the subtitle image.
     */
    var subTile: String? = null
    var isFirstShow = true
    var logParams: JSONObject? = null
    var dataList: ArrayList<CardData>? = null

    val isValid: Boolean
        get() = !dataList.isNullOrEmpty()

    companion object {
        @JvmStatic
        fun parse(jsonObject: JSONObject): HomeSearchCardBean {
            val searchDiscoveryBean = HomeSearchCardBean().apply {
                title = jsonObject.optString("title")
                subTile = jsonObject.optString("icon")
                logParams = jsonObject.optJSONObject("logparams")
            }
            // With no "list" array, dataList stays null and isValid is false.
            jsonObject.optJSONArray("list")?.let {
                searchDiscoveryBean.dataList = ArrayList(it.length())
                for (i in 0 until it.length()) {
                    // Entries that are not objects are skipped, so dataList can be shorter than
                    // the array.
                    val item = it.optJSONObject(i) ?: continue
                    searchDiscoveryBean.dataList?.add(parseCard(item))
                }
            }
            return searchDiscoveryBean
        }

        private fun parseCard(jsonObject: JSONObject): CardData {
            return CardData().apply {
                action = jsonObject.optString("action")
                image = jsonObject.optString("image")
            }
        }
    }

    class CardData{
        var action: String? = null
        var image: String? = null
    }

}
