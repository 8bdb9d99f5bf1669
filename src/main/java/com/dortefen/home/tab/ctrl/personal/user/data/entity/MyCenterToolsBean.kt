/*
 * Parses a tool service element, keeping at most the first 10 entries of the inherited array as
 * ToolsItem objects. Unlike the image activity parsing, a failing entry is not caught, so it
 * aborts construction of the whole element.
 */
package com.dortefen.home.tab.ctrl.personal.user.data.entity

import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterElementBaseData
import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterItemBaseData
import org.json.JSONException
import org.json.JSONObject

class MyCenterToolsBean @Throws(JSONException::class) constructor(var jsonObject: JSONObject)
    : MyCenterElementBaseData<MyCenterToolsBean.ToolsItem>(jsonObject) {

    init {
        // For example, 15 entries give itemCount 10 and 3 entries give 3.
        itemCount = jsonArray.length()
        // 最多取前10个
        if (itemCount >= 10) {
            itemCount = 10
        }
        for (i in 0 until itemCount) {
            list.add(ToolsItem(jsonArray.get(i) as JSONObject))
        }
        // An empty array makes construction fail instead of producing an element with no tools.
        if (list.isEmpty()) {
            throw RuntimeException("list下发数量为0！")
        }
    }


    override fun checkJsonHasList(): Boolean {
        return true
    }

    override val type: String get() {
        return "tool_service"
    }

    data class ToolsItem(var jsonObject: JSONObject) : MyCenterItemBaseData(jsonObject) {
        init {
            if (isFiledValid()) {
                throw RuntimeException("必要字段缺失！")
            }
        }

        override fun getActionType(): String {
            return "tool"
        }
    }
}
