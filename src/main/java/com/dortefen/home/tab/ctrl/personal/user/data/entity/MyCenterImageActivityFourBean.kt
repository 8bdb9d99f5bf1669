/*
 * Image activity element with type business_card_activity_four; it inherits parsing and item
 * checks unchanged.
 */
package com.dortefen.home.tab.ctrl.personal.user.data.entity

import org.json.JSONObject

/**
 * @description: 图片活动位 - 四个图片的活动位
 **/
class MyCenterImageActivityFourBean(jsonObject: JSONObject) : MyCenterImageActivityBean(jsonObject) {
    override val type: String get() {
        return "business_card_activity_four"
    }
}
