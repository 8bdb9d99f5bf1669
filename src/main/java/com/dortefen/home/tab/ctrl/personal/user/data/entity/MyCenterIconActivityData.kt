/*
 * Builds the business_card_activity section from the element array and count supplied by
 * MyCenterElementBaseData. Each entry is wrapped in an ActivityItem, and entries that are not JSON
 * objects or lack an image are skipped.
 */
package com.dortefen.home.tab.ctrl.personal.user.data.entity

import com.dortefen.commons.log.LOGGER
import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterElementBaseData
import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterItemBaseData
import org.json.JSONObject

open class MyCenterIconActivityData(var jsonObject: JSONObject) : MyCenterElementBaseData<MyCenterIconActivityData.ActivityItem>(jsonObject) {

    init {
        val array = jsonArray
        if (array != null) {
            for (i in 0 until itemCount) {
                // The safe cast skips elements that are not JSON objects instead of failing the
                // whole section.
                var itemJsonObj = array.get(i) as? JSONObject
                if (itemJsonObj != null) {
                    try {
                        val mActivityItem = ActivityItem(itemJsonObj)
                        list.add(mActivityItem)
                    } catch (e: Exception) {
                        LOGGER.e(e)
                    }
                }
            }
        }
    }


    /**
     * Matches the key that parserItemBean maps to this class.
     */
    override val type: String get() {
        return "business_card_activity"
    }

    data class ActivityItem(var jsonObject: JSONObject) : MyCenterItemBaseData(jsonObject) {
        var img: String? = null

        init {
            img = jsonObject.optString("img")
            // An empty or missing img makes construction throw, which the loop above catches to
            // drop that entry.
            if (img.isNullOrEmpty()) {
                throw RuntimeException("img is null")
            }
        }
    }
}
