/*
 * Builds a list of business entry items from the array stored under "business_enter". Each entry
 * is parsed by the shared item base class and reports the fixed action type "common".
 */
package com.dortefen.home.tab.ctrl.personal.user.data.entity

import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterItemBaseData

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class MyCenterBusinessData @Throws(JSONException::class) constructor(jsonObject: JSONObject) : MyCenterBaseItemBean() {

    var list: ArrayList<BusinessItem> = ArrayList()

    init {
        val array = jsonObject.optJSONArray(type)
        this.list = ArrayList(array?.length() ?: 0)
        for (index in 0 until array.length()) {
            (array[index] as JSONObject)?.let { BusinessItem(it) }?.let {
                list.add(it)
            }
        }
    }

    override fun isDataValid(): Boolean = list.isNullOrEmpty()

    override val type: String
        get() = "business_enter"


    data class BusinessItem(var jsonObject: JSONObject) : MyCenterItemBaseData(jsonObject) {
        init {
            // Nothing in the parent loop catches this exception, so one such entry stops the whole
            // MyCenterBusinessData constructor.
            if (isFiledValid()) {
                throw RuntimeException("必要字段缺失！")
            }
        }

        override fun getActionType(): String {
            return "common"
        }
    }
}
