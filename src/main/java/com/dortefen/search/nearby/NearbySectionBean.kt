/*
 * Holds one nearby-towns section read from JSON. parse fills the title, needback and town list.
 * Entries in "towns" that are not JSON objects are skipped, and each remaining entry goes through
 * WubaTownStatusParser.parserTown.
 */
package com.dortefen.search.nearby

import com.dortefen.commons.entity.BaseType
import com.dortefen.town.databean.WubaTownWrapper
import com.dortefen.town.paser.WubaTownStatusParser
import org.json.JSONObject
import java.util.ArrayList

class NearbySectionBean : BaseType {

    var title: String? = null

    var needback: String? = null

    var townList: MutableList<WubaTownWrapper.Town>? = null

    /**
     * townList stays null when the "towns" array is absent, so this returns false then, just as it
     * does for an empty array or one with no objects in it.
     */
    fun isValid(): Boolean = townList.isNullOrEmpty().not()

    companion object {

        @JvmStatic
        fun parse(jsonObject: JSONObject): NearbySectionBean {
            val sectionBean = NearbySectionBean()
            sectionBean.title = jsonObject.optString("title")
            sectionBean.needback = jsonObject.optString("needback")
            val towns = jsonObject.optJSONArray("towns")
            if (towns != null) {
                sectionBean.townList = ArrayList(towns.length())

                for (idx in 0 until towns.length()) {
                    val townJson = towns.optJSONObject(idx) ?: continue
                    sectionBean.townList?.add(WubaTownStatusParser.parserTown(townJson))
                }
            }

            return sectionBean
        }
    }
}
