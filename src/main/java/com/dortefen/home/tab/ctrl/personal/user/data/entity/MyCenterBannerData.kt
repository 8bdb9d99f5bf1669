/*
 * Parses the banner block of a JSON object into a loop interval and a list of banner items,
 * keeping only items that have both an image and an action. The constructor reads the nested
 * object under the key "banner". isDataValid then reports an empty list, and getImageUrl collects
 * the image strings for display.
 */
package com.dortefen.home.tab.ctrl.personal.user.data.entity

import com.dortefen.commons.entity.BaseType

import java.util.ArrayList

import org.json.JSONObject

class MyCenterBannerData(jsonObject: JSONObject) : MyCenterBaseItemBean(jsonObject) {

    /**
     * Stays 5000 unless the banner object has a loop_time key; a non-numeric value under that key
     * also gives 5000.
     */
    var loopTime: Long? = 5000
    var list: ArrayList<BannerItem>? = null

    init {
        val bannerObject: JSONObject = jsonObject.optJSONObject(this.type)
        if (bannerObject.has(LOOP_TIME)) {
            loopTime = bannerObject.optLong(LOOP_TIME, 5000)
        }
        val jsonArray = bannerObject.getJSONArray(LIST)
        list = ArrayList(jsonArray?.length() ?: 0)
        for (index in 0 until jsonArray.length()) {
            val item = jsonArray[index] as JSONObject
            val bannerItem = BannerItem(item)
            // Keeps only complete items: with {img:"a",action:"b"} and {img:"",action:"c"}, the
            // list ends up holding just the first.
            if (!bannerItem.isDataValid()) {
                list?.add(bannerItem)
            }
        }
    }

    override fun isDataValid(): Boolean {
        return list.isNullOrEmpty()
    }

    fun getImageUrl(): ArrayList<String> {
        val bannerUrlList = ArrayList<String>()
        list!!.forEach {
            if (it.img != null) {
                bannerUrlList.add(it.img!!)
            }
        }
        return bannerUrlList
    }

    data class BannerItem(var jsonObject: JSONObject) : BaseType {
        var img: String? = jsonObject.optString(IMG)
        var action: String? = jsonObject.optString(ACTION)
        var wuxianData: JSONObject? = jsonObject.optJSONObject(WUXIAN_DATA)

        // True when the image or the action is missing, so the item is skipped
        fun isDataValid(): Boolean {
            return img.isNullOrEmpty() || action.isNullOrEmpty()
        }
        

    }

    override val type: String
        get() = "banner"

    companion object {
        const val LOOP_TIME = "loop_time"
        const val LIST = "list"
        const val IMG = "img"
        const val ACTION = "action"
        const val WUXIAN_DATA = "wuxian_data"
    }

}
