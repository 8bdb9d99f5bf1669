/*
 * Holds a suggestion response: a status code, message, description, parsed entries, a list bean,
 * and a log map that starts empty and is never null.
 */
package com.dortefen.search.data.bean

import com.dortefen.commons.entity.BaseType
import com.dortefen.model.InfoListBean

class SearchSuggestBean : BaseType {

    var code:Int? = null
    var msg :String? =null
    var description :String? =null

    var elementList: ArrayList<SearchElementBean>? = null

    var logMap: HashMap<String, Any> = hashMapOf()

    var infoListBean: InfoListBean? = null


}
