/*
 * Declares the search data operations as RxJava Observables: saving and reading a cached hot-word
 * bean per source, refreshing hot words, running a keyword search for a city and URL, and fetching
 * a search sub-request.
 */
package com.dortefen.car.search.presenter;

import com.dortefen.car.search.SearchSubRequest;
import com.dortefen.car.search.bean.SearchHotBean;
import com.dortefen.model.NewSearchResultBean;

import java.util.HashMap;

import rx.Observable;

public interface ISearchData {

    Observable<Boolean> saveSearchHotKeysCache(SearchHotBean bean, String cur_source);

    Observable<SearchHotBean> refreshSearchHotKey(String datoptions, int dest_com_source);

    Observable<SearchHotBean> getSearchHotKeysCache(String cur_source);

    Observable<NewSearchResultBean> requestSearchRequest(String searchCity, String metaUrl, String keyword, HashMap<String, Object> arg);

    Observable<SearchSubRequest> requestSearchSubRequest();
}
