/*
 * Contract for turning a board's JSON into an AbstractTemplateBean.
 */
package com.dortefen.car.search.toptic

import org.json.JSONException
import org.json.JSONObject

abstract class AbstractParser {
    @Throws(JSONException::class)
    abstract fun parse(jsonObject: JSONObject?): AbstractTemplateBean
}
