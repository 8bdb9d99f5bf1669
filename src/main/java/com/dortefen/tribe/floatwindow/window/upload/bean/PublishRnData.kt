package com.dortefen.tribe.floatwindow.window.upload.bean

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.JsonSerializer
import org.json.JSONObject

data class PublishRnData(var logData: LogData?,  //埋点信息
                         var publishData: PublishData?) {
    /**
     * Returns the JSON form of both fields, not the data-class default; a JSONObject is written
     * as its own JSON.
     */
    override fun toString(): String {
        return GsonBuilder()
                .registerTypeAdapter(JSONObject::class.java, JsonSerializer<JSONObject> { src, _, _ -> JsonParser.parseString(src.toString()) })
                .create().toJson(this)
    }
}
