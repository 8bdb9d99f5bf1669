/*
 * Turns JSON text into a LiveShelfIconBean carrying an icon, a title, an optional wuxian_data
 * block and a list of shelf items. Subclasses only decide, through getShelfContent, which object
 * inside the parsed JSON holds these fields. parse returns null for null or empty text. If
 * getShelfContent returns null, parse still returns a bean, but none of its fields are set.
 */
package com.dortefen.tribe.live.parser

import com.dortefen.tribe.base.entity.AbstractParser
import com.dortefen.tribe.live.model.LiveShelfIconBean
import com.dortefen.tribe.live.model.LiveShelfListBean
import com.dortefen.tribe.live.model.LiveShelfLogBean

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

abstract class AbstractShelfParser : AbstractParser<LiveShelfIconBean>() {

    /**
     * Given the whole parsed object, returns the object that holds the shelf fields, or null if
     * there is none.
     */
    @Throws(JSONException::class)
    abstract fun getShelfContent(whole: JSONObject): JSONObject?


    @Throws(JSONException::class)
    override fun parse(content: String?): LiveShelfIconBean? {
        if (content == null || content.isEmpty()) {
            return null
        }
        // Malformed text throws a JSONException here rather than returning null.
        val whole = JSONObject(content)
        val result = LiveShelfIconBean()
        val shelfContent = getShelfContent(whole)
        initShelfIconBean(result, shelfContent)
        return result
    }

    @Throws(JSONException::class)
    private fun initShelfIconBean(shelfIconBean: LiveShelfIconBean, shelfContent: JSONObject?) {
        if (shelfContent == null) {
            return
        }
        // optString yields an empty string for a missing key, so icon and title are never left
        // unset once shelf content exists.
        shelfIconBean.icon = shelfContent.optString("icon")
        shelfIconBean.title = shelfContent.optString("title")
        if (shelfContent.has("wuxian_data")) {
            val wuxian_data = LiveShelfLogBean()
            // getJSONObject throws if wuxian_data is present but is not an object, and that aborts
            // the whole parse.
            wuxian_data.bl_shelf_type = shelfContent.getJSONObject("wuxian_data").optString("bl_shelf_type")
            shelfIconBean.wuxian_data = wuxian_data
        }
        if (shelfContent.has("list")) {
            // Items are appended to the bean's existing list; if that list is null, they are
            // parsed and dropped.
            parseShelfList(shelfIconBean.list, shelfContent.getJSONArray("list"))
        }
    }

    @Throws(JSONException::class)
    private fun parseShelfList(list: ArrayList<LiveShelfListBean>?, shelfList: JSONArray?) {
        if (null != shelfList) {
            val length = shelfList.length()
            // Runs zero times for an empty array; items keep their array order.
            for (i in 0..length - 1) {
                val listBean = LiveShelfListBean()
                val itemObj = shelfList.optJSONObject(i)
                listBean.order = itemObj.optString("order")
                listBean.icon = itemObj.optString("icon")
                listBean.desc = itemObj.optString("desc")
                listBean.action = itemObj.optString("action")
                listBean.buttonTitle = itemObj.optString("buttonTitle")
                list?.add(listBean)
            }
        }
    }
}
