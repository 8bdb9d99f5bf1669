/*
 * Holds one search entry as read from a server list. Each field is a nullable value set by a
 * parser, except ishystype, which defaults to false, and logMap, which starts as an empty map.
 * copy() makes a second bean that points at the same field values.
 */
package com.dortefen.search.data.bean

import com.dortefen.commons.entity.BaseType
import org.json.JSONObject

class SearchElementBean : BaseType {

    var ishystype: Boolean = false
    var logParams: JSONObject? = null
    var filterParams: JSONObject? = null
    var keyword: String? = null
    var logo: ArrayList<String>? = null
    var style: SearchStyleBean? = null
    var rightTag: ArrayList<String>? = null
    var action: String? = null
    var logMap: HashMap<String, Any> = hashMapOf()
    var highlight: ArrayList<String>? = null
    var clickTags: ArrayList<CarTag>? = null

    /**
     * Makes a shallow copy. All 11 fields are assigned by reference, so the new bean shares the
     * same lists, JSONObjects, style and logMap. Changing one of these objects through either bean
     * shows in both. Replacing a field on one bean leaves the other bean unchanged.
     */
    fun copy(): SearchElementBean {
        val bean = SearchElementBean()
        bean.ishystype = ishystype
        bean.logParams = logParams
        bean.keyword = keyword
        bean.filterParams = filterParams
        bean.logo = logo
        bean.style = style
        bean.rightTag = rightTag
        bean.action = action
        bean.logMap = logMap
        bean.highlight = highlight
        bean.clickTags = clickTags
        return bean
    }
}
