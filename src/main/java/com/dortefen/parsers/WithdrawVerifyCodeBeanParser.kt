/*
 * Turns a JSON response string into a WithdrawVerifyCodeBean holding code, message and a result
 * with an integer time. Any exception, including malformed JSON, is logged and makes parse return
 * null instead of a partly filled bean.
 */
package com.dortefen.parsers

import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.model.WithdrawVerifyCodeBean
import org.json.JSONException
import org.json.JSONObject

class WithdrawVerifyCodeBeanParser : AbstractParser<WithdrawVerifyCodeBean?>() {
    @Throws(JSONException::class)
    override fun parse(content: String?): WithdrawVerifyCodeBean? {
        var bean: WithdrawVerifyCodeBean? = null
        try {
            val json = JSONObject(content)
            val code = json.optString("code")
            bean = WithdrawVerifyCodeBean(code)
            val msg = json.optString("message")
            bean.message = msg
            // optJSONObject returns null when "result" is absent, so the next call on it throws
            // and the catch turns the whole parse into null.
            val result =
                json.optJSONObject("result")
            val resultBean =
                WithdrawVerifyCodeBean.VerifyCodeResult(result.optInt("time"))
            bean.result = resultBean
        } catch (e: Exception) {
            LOGGER.e(e)
            bean = null
        }
        return bean
    }
}
