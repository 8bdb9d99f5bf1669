/*
 * Carries discovery data for the search page: a hot-word list, an InfoListBean action, and
 * keyword, logo, style and log parameters kept as plain strings.
 */
package com.dortefen.car.search.bean

import com.dortefen.commons.entity.BaseType
import com.dortefen.model.InfoListBean
import com.dortefen.model.SearchWordBean

class SearchDiscoveryBean : BaseType {
    var searchHotList: ArrayList<SearchWordBean>? = null
    var searchAction: InfoListBean? = null
    var keyword: String? = null
    var logo: String? = null
    var logParams: String? = null
    var action: String? = null
    var style: String? = null
    var ishystype = false
}
