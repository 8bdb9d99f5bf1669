/*
 * Builds an action-log payload by copying the public parameters into a JSONObject, adding extra
 * alternating key and value arguments, and returning it under the single key "json".
 */
package com.dortefen.tribe.live.utils

import org.json.JSONException
import org.json.JSONObject

class ActionLogCreateUtils {
    companion object {
        @JvmStatic
        fun createActionLog(publicParams: Map<String, Any>, vararg keyValues: Any?): HashMap<String, Any> {
            val jsonObject = JSONObject(publicParams)
            if (keyValues.isNotEmpty()) {
                try {
                    var index = 0
                    while (index < keyValues.size) {
                        val key = keyValues[index]
                        val value = keyValues[index + 1]
                        // A pair with a null key or value is skipped; a repeated key overwrites an
                        // earlier pair or a public parameter.
                        if (key != null && value != null) {
                            jsonObject.put(key.toString(), value)
                        }
                        index += 2
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            return HashMap<String, Any>(4).apply {
                put("json", jsonObject)
            }
        }
    }
}
