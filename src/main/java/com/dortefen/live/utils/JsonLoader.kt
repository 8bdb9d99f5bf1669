/*
 * Reads a named file from the app's assets as UTF-8 text and parses it into a JSONObject. The
 * public getBeautyJsonObject delegates the reading to the private getJsonStringFromAssets and
 * turns any failure into null rather than throwing.
 */
package com.dortefen.live.utils

import android.content.Context

import java.io.IOException
import java.io.InputStream

import kotlin.text.Charsets

import org.json.JSONObject

class JsonLoader {

    companion object {
        @JvmStatic
        fun getBeautyJsonObject(jsonName: String, context: Context): JSONObject? {
            return try {
                // Any exception is caught here, including a parse error or a null string left by a
                // failed read, so callers only ever see null on failure.
                JSONObject(getJsonStringFromAssets(jsonName, context))
            } catch (e: Exception) {
                null
            }
        }

        private fun getJsonStringFromAssets(fileName: String, context: Context): String? {
            var inputStream: InputStream? = null
            var json: String? = null
            try {
                inputStream = context.resources.assets.open(fileName)
                // The buffer is sized from available() and filled by a single read call before
                // decoding as UTF-8.
                val bytes = ByteArray(inputStream.available())
                inputStream.read(bytes)
                json = String(bytes, Charsets.UTF_8)
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    inputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return json
        }
    }
}
