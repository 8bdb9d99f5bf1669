/*
 * Turns a JSON string into a CarListInsertBean in three levels: parse reads code, msg and data,
 * parseData reads the title and list, and parseList builds one InsertBean per array element,
 * handing the action object to the inherited parserAction. A missing object or array yields null
 * at that level, while a missing string becomes empty through optString.
 */
package com.dortefen.car.parser

import android.text.TextUtils

import com.dortefen.car.model.CarListInsertBean

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 车list插入位信息数据解析
 */
class CarListInsertParser : CarBaseAbstractParser<CarListInsertBean?>() {
    @Throws(JSONException::class)
    override fun parse(content: String?): CarListInsertBean? {
        // Null or empty content returns null without parsing. Non-empty content that is not valid
        // JSON makes the JSONObject constructor throw JSONException to the caller.
        if (TextUtils.isEmpty(content)) {
            return null
        }
        val carListInsertBean = CarListInsertBean()

        val jsonObject = JSONObject(content)
        carListInsertBean.code = jsonObject.optInt("code")
        carListInsertBean.msg = jsonObject.optString("msg")
        carListInsertBean.data = parseData(jsonObject.optJSONObject("data"))

        return carListInsertBean
    }

    private fun parseData(optJSONObject: JSONObject?): CarListInsertBean.Data? {
        if (optJSONObject == null) {
            return null
        }

        val data = CarListInsertBean.Data()
        data.title = optJSONObject.optString("title")
        data.list = parseList(optJSONObject.optJSONArray("list"))

        return data
    }

    private fun parseList(optJSONArray: JSONArray?): ArrayList<CarListInsertBean.InsertBean>? {
        if (optJSONArray == null) {
            return null
        }
        val insertBeans = ArrayList<CarListInsertBean.InsertBean>()
        // Element order is kept, so a three-item "list" array yields three beans in the same
        // order.
        for (i in 0 until optJSONArray.length()) {
            val insertBean = CarListInsertBean.InsertBean()
            val optJSONObject = optJSONArray.optJSONObject(i)
            insertBean.title = optJSONObject.optString("title")
            insertBean.subTitle = optJSONObject.optString("subTitle")
            insertBean.picUrl = optJSONObject.optString("picUrl")
            insertBean.action = parserAction(optJSONObject.optJSONObject("action"))
            insertBean.log = optJSONObject.optString("log")
            insertBeans.add(insertBean)
        }
        return insertBeans
    }

}
