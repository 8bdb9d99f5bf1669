/*
 * Parses a service-info response into a ServiceInfoBean. A bean is returned even for empty content
 * or a failed code, so callers check isError rather than null.
 */
package com.dortefen.im.parser

import android.text.TextUtils

import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.im.model.ServiceInfoBean

import org.json.JSONException
import org.json.JSONObject

class ServiceInfoParser : AbstractParser<ServiceInfoBean>() {

    /**
     * Non-empty content that is not valid JSON throws from the JSONObject constructor.
     */
    @Throws(JSONException::class)
    override fun parse(content: String): ServiceInfoBean? {
        val bean = ServiceInfoBean()
        if (TextUtils.isEmpty(content)) return bean
        val obj = JSONObject(content)
        val code = obj.optString("code", "")
        // This runs even on failure, so the server message replaces the default; a missing msg key
        // leaves an empty string.
        bean.msg = obj.optString("msg")

        // Success needs code 580200 and a data object; otherwise isError stays true.
        if ("580200" != code || !obj.has("data")) return bean
        // A data value that is not an object also counts as failure.
        val data = obj.optJSONObject("data") ?: return bean
        bean.isError = false

        bean.run {
            // Server keys map to fields with different names: headPhoto to avatar, mainProtocol to
            // action, and serviceName to title.
            followState = data.optInt("followState", 0)
            avatar = data.optString("headPhoto", "")
            action = data.optString("mainProtocol", "")
            title = data.optString("serviceName", "")
        }
        return bean
    }
}
