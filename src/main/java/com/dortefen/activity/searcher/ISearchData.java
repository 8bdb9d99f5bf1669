package com.dortefen.activity.searcher;

import com.dortefen.model.NewSearchResultBean;
import com.dortefen.model.SearchHotBean;

import java.util.HashMap;

import rx.Observable;

/**
 * Data source of the classic search page: hot words (file cache per city and category, or the
 * discovery service), the search request and the subscribed-search words.
 */
public interface ISearchData {

    Observable<SearchHotBean> getSearchHotKeysCache(String cateid);

    Observable<SearchHotBean> refreshSearchHotKey(String cateid, int currentIndex);

    Observable<Boolean> saveSearchHotKeysCache(SearchHotBean searchHotBean, String cateid);

    Observable<NewSearchResultBean> requestSearchRequest(String key, String listname, String cateids, HashMap<String, Object> params);

    Observable<SearchSubRequest> requestSearchSubRequest();
}
