/*
 * Parses a JSON element into a list of image activity items, one per entry of the inherited array
 * up to the inherited item count; each subclass only supplies its type string.
 */
package com.dortefen.home.tab.ctrl.personal.user.data.entity

import com.dortefen.commons.log.LOGGER
import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterElementBaseData
import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterItemBaseData
import org.json.JSONObject

/**
 * @description: 图片活动位 - 图片活动位的基类
 **/
abstract class MyCenterImageActivityBean(var jsonObject: JSONObject) :
    MyCenterElementBaseData<MyCenterImageActivityBean.ActivityItem>(jsonObject) {

    init {
        for (i in 0 until itemCount) {
            try {
                // An entry that is not a JSONObject, or whose img is missing or empty, throws here
                // and is logged and skipped, so the list can end up shorter than itemCount.
                list.add(ActivityItem(jsonArray.get(i) as JSONObject))
            } catch (e: Exception) {
                LOGGER.e(e)
            }
        }
    }

    data class ActivityItem(var jsonObject: JSONObject) :
        MyCenterItemBaseData(jsonObject) {

        var img: String?

        init {
            img = jsonObject.optString("img")
            if (img.isNullOrEmpty()) {
                throw RuntimeException("img is null")
            }
        }
    }
}
