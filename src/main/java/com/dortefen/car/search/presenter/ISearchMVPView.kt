/*
 * Callbacks that SearchMVPPresenter calls to hand results and failures back to the screen; the
 * presenter delivers them on the main thread. For discover and suggest results, an empty response
 * arrives as a success call followed by the matching error call.
 */
package com.dortefen.car.search.presenter

import com.dortefen.car.search.bean.SearchBean
import com.dortefen.car.search.bean.SearchElementBean
import com.dortefen.car.search.bean.SearchGkhTopBean
import com.dortefen.car.search.bean.SearchSuggestBean
import com.dortefen.model.NewSearchResultBean

interface ISearchMVPView {
    fun requestGkhTopDataSuccess(searchGkhTopBean: SearchGkhTopBean?)

    fun getHistorySuccess(list: ArrayList<SearchElementBean>?)

    fun requestSearchSuggestSuccess(searchSuggestBean: SearchSuggestBean?)

    /**
     * Called before the search request starts, so the view can show its loading state for this
     * keyword.
     */
    fun requestingSearchResult(keyWord: String?)

    fun requestingSearchResultNetErr()

    fun requestingSearchResultDataErr()

    /**
     * @param keyWord 搜索关键词
     */
    fun requestSearchResultSuccess(keyWord: String?, bean: NewSearchResultBean?)

    fun requestSearchDiscoverSuccess(searchBean: SearchBean?)

    fun requestSearchSuggestError(keyword: String)

    fun requestSearchDiscoverError()

    fun requestGhkTopDataError()
}
