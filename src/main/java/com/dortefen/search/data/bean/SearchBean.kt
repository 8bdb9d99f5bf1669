/*
 * Collects the parts of one search result: code and message, the top list, the result sections, a
 * market entry, an info list and a model count. Every field is nullable and starts as null.
 */
package com.dortefen.search.data.bean

import com.dortefen.commons.entity.BaseType
import com.dortefen.model.InfoListBean
import com.dortefen.search.toplist.bean.AbstractTemplateBean
import com.dortefen.search.toplist.bean.TopItemBean

class SearchBean : BaseType {
    var code: Int? = null
    var msg: String? = null
    var topList: List<TopItemBean<AbstractTemplateBean>>? = null
    var searchList: ArrayList<SearchCommonBean>? = null
    var market: SearchCommonBean? = null
    var infoListBean: InfoListBean? = null
    var modelTotalNum: Int? = null
}
