/*
 * Reads a named asset as UTF-8 text and parses it into a JSONObject; getBeautyJsonObject wraps the
 * private reader and turns any failure into null.
 */
package com.dortefen.tribe.live.utils

import android.content.Context
import org.json.JSONObject
import java.io.IOException
import java.io.InputStream

class JsonLoader {

    companion object {

        @JvmStatic
        fun getBeautyJsonObject(jsonName: String, context: Context): JSONObject? {
            var beautyJsonObject: JSONObject? = null
            try {
                // Any exception during parsing is swallowed, leaving the result null.
                beautyJsonObject = JSONObject(getJsonStringFromAssets(jsonName, context))
            } catch (e: Exception) {
            }
            return beautyJsonObject
        }

        private fun getJsonStringFromAssets(fileName: String, context: Context): String? {
            var inputStream: InputStream? = null
            var jsonString: String? = null
            try {
                inputStream = context.resources.assets.open(fileName)
                // The buffer is sized from available() and filled with one read call.
                val bytes = ByteArray(inputStream.available())
                inputStream.read(bytes)
                jsonString = String(bytes, Charsets.UTF_8)
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // Closing runs whether or not reading failed, and a close error is only logged.
                try {
                    if (inputStream != null) {
                        inputStream.close()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return jsonString
        }
    }
}
