/*
 * Describes one clickable search element: its keyword and action, logos, right-hand tags,
 * highlight strings, click tags and style, with log and filter parameters held as JSONObject.
 */
package com.dortefen.car.search.bean

import com.dortefen.commons.entity.BaseType
import org.json.JSONObject

class SearchElementBean : BaseType {
    var logo: ArrayList<String>? = null
    var keyword: String? = null
    var action: String? = null
    var rightTag: ArrayList<String>? = null
    var logParams: JSONObject? = null
    var filterParams: JSONObject? = null
    var style: SearchStyleBean? = null
    var ishystype = false
    var highlight: ArrayList<String>? = null
    var clickTags: ArrayList<CarTag>? = null
    /**
     * Starts as an empty map, so entries can be added without a null check.
     */
    var logMap: HashMap<String, Any> = HashMap()
}
