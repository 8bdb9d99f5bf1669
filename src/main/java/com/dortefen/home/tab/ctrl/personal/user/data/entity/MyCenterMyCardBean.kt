/*
 * Card package element that reads show_num and title from JSON and reports type card_package.
 */
package com.dortefen.home.tab.ctrl.personal.user.data.entity

import org.json.JSONObject

/**
 * @description: 我的名片位置
 **/
class MyCenterMyCardBean(jsonObject: JSONObject) : MyCenterBaseItemBean() {
    var show_num: Int = 2
    var title: String = ""

    init {
        // A missing show_num reads as 0, not 2, because optInt always replaces the default.
        show_num = jsonObject.optInt("show_num")
        title = jsonObject.optString("title")
    }


    override val type: String get() {
        return "card_package"
    }

}
