/*
 * Image activity element with type business_card_activity_three; it inherits parsing and item
 * checks unchanged.
 */
package com.dortefen.home.tab.ctrl.personal.user.data.entity

import org.json.JSONObject

/**
 * @description: 图片活动位 - 多个图片的活动位
 **/
class MyCenterImageActivityThreeBean(jsonObject: JSONObject) : MyCenterImageActivityBean(jsonObject) {
    override val type: String get() {
        return "business_card_activity_three"
    }
}
