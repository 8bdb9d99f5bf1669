/*
 * Describes one search entry with a title, display style, description and element list, with an
 * empty log map and hasShowLog false at the start.
 */
package com.dortefen.search.data.bean

import com.dortefen.commons.entity.BaseType

class SearchCommonBean : BaseType {
    var logMap: HashMap<String, Any?> = HashMap()
    var hasShowLog: Boolean = false
    var title: String? = null
    var showstyle: String? = null
    var description: String? = null
    var elementList: ArrayList<SearchElementBean>? = null
}
