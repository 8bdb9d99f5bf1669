/*
 * An honor badge whose icon, name, link and size are read from JSON with opt getters, so missing
 * keys give empty strings or zero. Height and width read as 18 whenever the stored value is zero
 * or negative.
 */
package com.dortefen.tribe.detail.entity

import org.json.JSONObject

class HonorsBean {
    var icon: String? = null
    var name: String? = null
    var url: String? = null

    var height = 0
        get() {
            // For example, a missing "height" key stores 0, which is read back as 18.
            return if (field <= 0) 18 else field
        }

    var width = 0
        get() {
            return if (field <= 0) 18 else field
        }

    constructor() : super()

    constructor(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            icon = jsonObject.optString("icon")
            name = jsonObject.optString("name")
            url = jsonObject.optString("url")
            height = jsonObject.optInt("height")
            width = jsonObject.optInt("width")
        }
    }
}
