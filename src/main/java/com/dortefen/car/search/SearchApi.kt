/*
 * Builds Rx HTTP requests for car search. Each method puts together a URL, adds request
 * parameters, attaches the parser that turns the response into the matching bean, and returns the
 * Observable from RxHttpManager's engine. The last method passes straight through to
 * WubaBasicBusinessApi.
 */
package com.dortefen.car.search

import com.dortefen.WubaBasicBusinessApi
import com.dortefen.WubaSetting
import com.dortefen.car.search.bean.SearchBean
import com.dortefen.car.search.bean.SearchGkhTopBean
import com.dortefen.car.search.bean.SearchHotBean
import com.dortefen.car.search.bean.SearchSuggestBean
import com.dortefen.car.search.parser.SearchDiscoveryParser
import com.dortefen.car.search.parser.SearchGkhTopParser
import com.dortefen.car.search.parser.SearchParser
import com.dortefen.car.search.parser.SearchSuggestParser
import com.dortefen.commoncode.network.rx.RxHttpManager
import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.commons.AppCommonInfo
import com.dortefen.commons.utils.UrlUtils
import com.dortefen.model.NewSearchResultBean
import com.dortefen.tradeline.utils.ListBusinessUtils

import rx.Observable

object SearchApi {
    /**
     * 根据城市和类别获取搜索发现数据
     */
    fun getSearchDiscovery(cityId: String?, cateId: String?): Observable<SearchBean> {
        // The host and path are fixed here; cityId and cateId travel as request parameters rather
        // than in the path.
        val url = UrlUtils.newUrl(
            "https://cheapi.portal.example",
            "/common/getSearchDiscover"
        )
        val request = RxRequest<SearchBean>().apply {
            addParam("cityId", cityId)
            addParam("cateId", cateId)
            setUrl(url)
            setParser(SearchParser())
        }
        return RxHttpManager.getHttpEngine().exec(request)
    }

    /**
     * 根据City获取gkhTop数据
     */
    fun getGkhTopData(cityId: String?, listName: String?): Observable<SearchGkhTopBean> {
        // ListBusinessUtils folds the list name into the URL. The city goes in as the "localname"
        // parameter, together with the app version and OS.
        val url = ListBusinessUtils.createRequestUrl("https://wireless.portal.example/api/list/", listName)
        val request = RxRequest<SearchGkhTopBean>().apply {
            addParam("localname", cityId)
            addParam("action", "getListInfo,getSearchShop")
            addParam("action", "getListInfo,getSearchShop")
            addParam("curVer", AppCommonInfo.sVersionCodeStr)
            addParam("os", "android")
            setUrl(url)
            setParser(SearchGkhTopParser())
        }
        return RxHttpManager.getHttpEngine().exec(request)
    }

    /**
     * 根据city cate keyWord 获取联想词
     */
    fun getSearchSuggest(
        cityId: String?,
        cateId: String?,
        keyWord: String?
    ): Observable<SearchSuggestBean> {


        // Here city and category are path segments. With Kotlin string concatenation, a null id
        // becomes the literal segment "null".
        val url = UrlUtils.newUrl(
            "https://cheapi.portal.example",
            "/common/getSearchRelevantWord/" + cityId + "/" + cateId
        )
        val request = RxRequest<SearchSuggestBean>().apply {
            setUrl(url)
            addParam("searchKey", keyWord)
            setParser(SearchSuggestParser())
        }
        return RxHttpManager.getHttpEngine().exec(request)
    }

    /**
     * Takes non-null ids, builds the path on WubaSetting.SEARCH_DOMAIN and sends no extra
     * parameters.
     */
    fun rxGetSearchDiscoveryRequest(
        cateId: String,
        cityId: String,
        indexNum: Int
    ): Observable<SearchHotBean>? {
        val url = UrlUtils.newUrl(
            WubaSetting.SEARCH_DOMAIN,
            "commondiscovery/$cityId/$cateId"
        )
        val request =
            RxRequest<SearchHotBean>()
                .setUrl(url)
                .setParser(SearchDiscoveryParser())
        return RxHttpManager.getHttpEngine().exec(request)
    }

    /**
     * Delegates unchanged to WubaBasicBusinessApi.requestSearchAction with the same four
     * arguments.
     */
    fun requestSearchAction(city: String?, key: String?, listname: String?, cateids: String?): Observable<NewSearchResultBean>? = WubaBasicBusinessApi.requestSearchAction(city, key, listname, cateids)


}
