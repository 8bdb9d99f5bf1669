/*
 * Group element that only adds the type business_card_text_group; its parsing comes entirely from
 * the inherited group constructor.
 */
package com.dortefen.home.tab.ctrl.personal.user.data.entity

import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterGroupBean
import org.json.JSONObject

class MyCenterTextGroupBean(jsonObject: JSONObject) : MyCenterGroupBean(jsonObject) {
    override val type: String get() {
        return "business_card_text_group"
    }
}
