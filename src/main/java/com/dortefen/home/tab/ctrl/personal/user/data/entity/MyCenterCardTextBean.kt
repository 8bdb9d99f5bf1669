/*
 * Turns a card-text section into CardTextItem entries, each adding a "number" string to the fields
 * read by the shared item base class.
 */
package com.dortefen.home.tab.ctrl.personal.user.data.entity

import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterElementBaseData
import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterItemBaseData

import org.json.JSONObject

class MyCenterCardTextBean(jsonObject: JSONObject) : MyCenterElementBaseData<MyCenterCardTextBean.CardTextItem>(jsonObject) {
    var jsonObject: JSONObject

    init {
        this.jsonObject = jsonObject
        // itemCount, jsonArray and list come from the parent class, whose constructor runs before
        // this init block.
        for (index in 0 until itemCount) {
            list.add(CardTextItem(jsonArray[index] as JSONObject))
        }
    }

    override val type: String
        get() = "business_card_text"

    data class CardTextItem(var jsonObject: JSONObject) : MyCenterItemBaseData(jsonObject) {
        var number: String? = jsonObject.optString("number")
    }

}
