/*
 * Reads and rewrites the jump JSON stored in a search result bean, both through its "content"
 * object.
 */
package com.dortefen.car.search.utils

import com.dortefen.commons.log.LOGGER
import com.dortefen.model.NewSearchResultBean

import org.json.JSONObject

object SearchContentUtils {

    fun replaceFilterParams(resultBean: NewSearchResultBean, filterParams: JSONObject?) {
        try {
            val jsonObject = JSONObject(resultBean.hitJumpJson)
            val content = jsonObject.optJSONObject("content")
            // If "content" is missing, content is null and put throws. The catch then logs it and
            // leaves hitJumpJson unchanged.
            content.put("filterParams", filterParams)
            jsonObject.put("content", content)
            resultBean.hitJumpJson = jsonObject.toString()
        } catch (e: Exception) {
            LOGGER.e(e)
        }
    }

    /**
     * Has no try: malformed JSON or a missing "content" throws to the caller.
     */
    fun isJumptoNewResult(hitJumpJson: String): Boolean {
        val jsonObject = JSONObject(hitJumpJson)
        val content = jsonObject.optJSONObject("content")
        val pagetype = content.optString("pagetype")
        return pagetype == "list"
    }

}
