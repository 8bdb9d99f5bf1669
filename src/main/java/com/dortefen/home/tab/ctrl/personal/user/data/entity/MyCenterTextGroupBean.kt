package com.dortefen.home.tab.ctrl.personal.user.data.entity

import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterGroupBean
import org.json.JSONObject

class MyCenterTextGroupBean(jsonObject: JSONObject) : MyCenterGroupBean(jsonObject) {
    override fun getType(): String {
        return "business_card_text_group"
    }
}
