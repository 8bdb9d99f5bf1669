package com.dortefen.home.tab.ctrl.personal.user.data.entity

import com.dortefen.commons.entity.BaseType

import org.json.JSONObject

abstract class MyCenterBaseItemBean() : BaseType {

    /**
     * The JSON is ignored here; each subclass parses its own fields.
     */
    constructor(jsonObject: JSONObject) : this(){
    }

    /**
     * Read during subclass initialisation, so overrides are plain getters returning a constant.
     */
    abstract val type: String

    // Returns true when the item lacks the data it needs to be shown
    open fun isDataValid():Boolean{
        return false;
    }
}
