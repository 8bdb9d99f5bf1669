/*
 * Turns a template JSON object into a DefaultTemplateBean made of the title, tips and icon strings
 * plus a "list" array of items. parse reads the header strings and hands the array to parseItem,
 * which appends one DefaultItemBean per object entry and calls parseStyle for each entry of that
 * item's "texts" array. A null object or missing keys give empty strings and an empty item list.
 */
package com.dortefen.car.search.toptic

import com.dortefen.car.search.bean.DefaultItemBean
import com.dortefen.car.search.bean.DefaultTemplateBean
import com.dortefen.car.search.bean.DefaultTextStyleBean
import org.json.JSONArray
import org.json.JSONObject

/**
 * 默认的解析器样式
 */
class DefaultParser : AbstractParser() {

    override fun parse(obj: JSONObject?): AbstractTemplateBean {
        val list = ArrayList<DefaultItemBean>()
        parseItem(obj?.optJSONArray("list"), list)
        val title = obj?.optString("title") ?: ""
        val tips = obj?.optString("tips") ?: ""
        val moreUrl = obj?.optString("icon") ?: ""
        return DefaultTemplateBean(title, tips, moreUrl, list)
    }

    private fun parseItem(arrays: JSONArray?, items: ArrayList<DefaultItemBean>) {
        // A missing "list" leaves items untouched, so parse returns a bean with an empty list.
        if (arrays == null) return
        var index = 0
        val length = arrays.length()
        while (index < length) {
            val jsonObject = arrays.optJSONObject(index)
            // Entries that are not JSON objects are skipped, and the index has to advance here or
            // the loop would never end.
            if (jsonObject == null) {
                index++
                continue
            }
            val textStyle = ArrayList<DefaultTextStyleBean>()
            val arraysTexts = jsonObject.optJSONArray("texts")
            if (arraysTexts != null) {
                val textsCount = arraysTexts.length()
                var num1 = 0
                while (num1 < textsCount) {
                    // Every texts slot adds a style, even one that is not an object, so an array
                    // like [{...}, 5] yields two styles and keeps positions aligned with the
                    // source.
                    textStyle.add(parseStyle(arraysTexts.optJSONObject(num1)))
                    num1++
                }
            }

            // Missing keys give "" for strings and 0 for ints, so partial item objects still
            // produce a bean.
            val action = jsonObject.optString("action")
            val top_icon = jsonObject.optString("top_icon")
            val top_visible = jsonObject.optInt("top_visible")
            val image = jsonObject.optString("image")
            val image_visible = jsonObject.optInt("image_visible")

            items.add(
                DefaultItemBean(
                    action,
                    top_icon,
                    top_visible,
                    image,
                    image_visible,
                    textStyle
                )
            )
            index++
        }
    }

    private fun parseStyle(jsonObject: JSONObject?):DefaultTextStyleBean{
        if (jsonObject == null) {
            // A null entry returns DefaultInstance instead of reading fields.
            return DefaultTextStyleBean.DefaultInstance
        }
        val target = jsonObject.optString("target")
        val text = jsonObject.optString("text")
        val color = jsonObject.optString("color")
        // A missing size reads as 0 and a missing bold as false.
        val size = jsonObject.optInt("size")
        val bold = jsonObject.optBoolean("bold")

        return DefaultTextStyleBean(
            target,
            text,
            color,
            size,
            bold,
        )
    }
}
