/*
 * Describes one titled section of search results, with its display style and list of elements.
 */
package com.dortefen.car.search.bean

import com.dortefen.commons.entity.BaseType

class SearchCommonBean : BaseType {
    var showstyle: String? = null
    var title: String? = null
    var description: String? = null
    var elementList: ArrayList<SearchElementBean>? = null
    /**
     * Starts false, and logMap starts empty, so neither needs a null check.
     */
    var hasShowLog = false
    var logMap: HashMap<String, Any> = HashMap()
}
