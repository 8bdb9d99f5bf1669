/*
 * Holds one search response: status code and message, a model count, a top list, result sections,
 * a market section and an info list, all nullable and starting null.
 */
package com.dortefen.car.search.bean

import com.dortefen.car.search.toptic.AbstractTemplateBean
import com.dortefen.car.search.toptic.TopItemBean
import com.dortefen.commons.entity.BaseType
import com.dortefen.model.InfoListBean

class SearchBean : BaseType {

    var code: Int? = null
    var msg: String? = null
    var modelTotalNum: Int? = null

    var topList: List<TopItemBean<AbstractTemplateBean>>? = null
    /**
     * Declared as an ArrayList, unlike topList, so sections can be added or removed in place.
     */
    var searchList: ArrayList<SearchCommonBean>? = null
    var market: SearchCommonBean? = null
    var infoListBean: InfoListBean? = null

}
