/*
 * Holds a response with only a status code, a message and a top list of the same type SearchBean
 * uses.
 */
package com.dortefen.car.search.bean

import com.dortefen.car.search.toptic.AbstractTemplateBean
import com.dortefen.car.search.toptic.TopItemBean
import com.dortefen.commons.entity.BaseType

class SearchGkhTopBean : BaseType {
    var code: Int? = null
    var msg: String? = null
    var topList: List<TopItemBean<AbstractTemplateBean>>? = null
}
