/*
 * Holds a suggestion response with a status code, message and description, the suggested elements,
 * an info list and a log map that starts empty.
 */
package com.dortefen.car.search.bean

import com.dortefen.commons.entity.BaseType
import com.dortefen.model.InfoListBean

class SearchSuggestBean : BaseType {
    var elementList: ArrayList<SearchElementBean>? = null
    var logMap: HashMap<String, Any> = HashMap()
    var infoListBean: InfoListBean? = null
    var code: Int? = null
    var msg: String? = null
    var description: String? = null
}
