package com.dortefen.tribe.floatwindow.window.upload.bean

import com.google.gson.Gson

data class PublishRnData(var logData: LogData?,  //埋点信息
                         var publishData: PublishData?) {
    /**
     * Returns the JSON form of both fields, not the data-class default.
     */
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
