/*
 * A detail list item of view type 24 that holds a title, rows of label flags and a shown-label
 * count. The JSON constructor has Gson build a temporary instance from the object's text and then
 * copies those three fields. A null object keeps the defaults.
 */
package com.dortefen.tribe.detail.entity

import com.google.gson.Gson
import org.json.JSONObject

class DetailLabelBean : AbsDetailItemParser, IDetailItemBean {
    override fun getViewType(): Int = 24
    var title: String = ""
    var flags: ArrayList<List<LabelFlag>>? = ArrayList()
    var bl_labelshownumber = 0

    constructor() : super()

    constructor(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            val objectBean =
                Gson().fromJson(
                    jsonObject.toString(),
                    DetailLabelBean::class.java
                )
            this.title = objectBean.title
            this.bl_labelshownumber = objectBean.bl_labelshownumber
            this.flags = objectBean.flags
        }
    }

    companion object {
        /**
         * Same text as the userSystemLabel field name in DataBean.
         */
        const val KEY = "userSystemLabel"
    }
}
