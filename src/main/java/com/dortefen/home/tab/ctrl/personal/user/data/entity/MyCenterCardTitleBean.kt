/*
 * Holds a card title whose text is the string stored under "business_card_title" in the given
 * object.
 */
package com.dortefen.home.tab.ctrl.personal.user.data.entity

import org.json.JSONObject

class MyCenterCardTitleBean(jsonObject: JSONObject) : MyCenterBaseItemBean() {

    var jsonObject: JSONObject = jsonObject
    var text: String? = this.jsonObject.optString(type)

    override val type: String
        get() = "business_card_title"

}
