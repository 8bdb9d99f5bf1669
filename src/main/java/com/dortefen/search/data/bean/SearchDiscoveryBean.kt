/*
 * Carries a discovery entry's action, search action, keyword, hot-word list, logo, style and
 * textual log parameters. ishystype starts false and every other field starts null.
 */
package com.dortefen.search.data.bean

import com.dortefen.commons.entity.BaseType
import com.dortefen.model.InfoListBean
import com.dortefen.model.SearchWordBean

class SearchDiscoveryBean : BaseType {
    var action: String? = null
    var searchAction: InfoListBean? = null
    var keyword: String? = null
    var searchHotList: ArrayList<SearchWordBean>? = null
    var logo: String? = null
    var logParams: String? = null
    var style: String? = null
    var ishystype = false
}
