/*
 * Builds Observable-returning requests for two search endpoints on the shared settings host. Each
 * call puts the city and category ids into the URL path, attaches a parser that turns the response
 * into its bean, and hands the request to the shared Rx HTTP engine.
 */
package com.dortefen.search

import com.dortefen.commoncode.network.rx.RxHttpManager
import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.commons.WubaSettingCommon
import com.dortefen.commons.utils.UrlUtils
import com.dortefen.search.data.bean.SearchBean
import com.dortefen.search.data.bean.SearchSuggestBean
import com.dortefen.search.data.parser.SearchParser
import com.dortefen.search.data.parser.SearchSuggestParser
import rx.Observable

/**
 * Desc:搜索服务API
 */
object SearchApi {


    /**
     * 获取搜索发现服务数据接口
     *
     * @param cityId 城市Id
     * @param cateId 分类Id
     */
    fun getSearchDiscovery(cityId: String?, cateId: String?): Observable<SearchBean> {
        // The ids are joined into the path by string concatenation, so a null id appears in the
        // path as the text "null".
        val url = UrlUtils.newUrl(WubaSettingCommon.HOST, "api/search/discovery/top/" + cityId + "/" + cateId)
        val request = RxRequest<SearchBean>()
        request.setUrl(url)
        request.setParser(SearchParser())
        return RxHttpManager.getHttpEngine().exec<SearchBean>(request)
    }

    /**
     * 获取搜索suggest数据接口
     *
     * @param cityId  城市Id
     * @param cateId  分类Id
     * @param keyWord 用户搜索关键字
     */
    fun getSearchSuggest(cityId: String?, cateId: String?, keyWord: String?): Observable<SearchSuggestBean> {
        val url = UrlUtils.newUrl(WubaSettingCommon.HOST, "api/search/suggest/" + cityId + "/" + cateId)
        val request = RxRequest<SearchSuggestBean>()
        request.setUrl(url)
        // Only the keyword travels as a request parameter; city and category stay in the path, as
        // in the discovery call.
        request.addParam("key", keyWord)
        request.setParser(SearchSuggestParser())
        return RxHttpManager.getHttpEngine().exec<SearchSuggestBean>(request)
    }


}
