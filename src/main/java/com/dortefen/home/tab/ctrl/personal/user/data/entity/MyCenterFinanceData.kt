/*
 * Parses the finance_enter section into at most four FinanceItem entries, read from the array
 * stored under the section's own type key. An empty result makes isDataValid() return true, and
 * MyCenterCommonBean then drops the item.
 */
package com.dortefen.home.tab.ctrl.personal.user.data.entity

import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterItemBaseData
import org.json.JSONObject

class MyCenterFinanceData(jsonObject: JSONObject) : MyCenterBaseItemBean() {
    var itemCount = 4

    lateinit var list: ArrayList<FinanceItem>

    init {

        // type is a constant getter, so it is safe to read during init and yields "finance_enter".
        val array = jsonObject.optJSONArray(type)

        // A missing array gives 0, so the loop below never touches the null array; the initial
        // value of 4 is always overwritten.
        itemCount = array?.length() ?: 0

        if (itemCount >= 4) {
            itemCount = 4
        }
        list = ArrayList(itemCount)

        for (i in 0 until itemCount) {
            val itemJsonObj= array.get(i) as JSONObject
            val userBean = FinanceItem(itemJsonObj)
            list.add(userBean)
        }
    }

    /**
     * Adds number, subtitle and image to the base item data; optString turns missing fields into
     * empty strings, not null.
     */
    data class FinanceItem(var jsonObject: JSONObject) : MyCenterItemBaseData(jsonObject) {

        var number: String? = jsonObject.optString("number")

        var subtitle: String? = jsonObject.optString("subtitle")

        var image: String? = jsonObject.optString("image")

        override fun getActionType(): String {
            return "balance"
        }
    }

    /**
     * Returns true only when no entries were parsed; parserItemBean discards items for which this
     * is true.
     */
    override fun isDataValid(): Boolean {
        return list.isEmpty()
    }

    override val type: String get() {
        return "finance_enter"
    }

}
