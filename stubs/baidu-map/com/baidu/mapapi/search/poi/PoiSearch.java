// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.poi.PoiSearch): place search. Baidu's search service
// is not here: a well-formed request is taken (true) and answered through the listener with NETWORK_ERROR and no
// places; one without keyword, location or city is refused (false).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SearchService;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener value) {
        listener = value;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option == null || option.keyword == null || option.location == null) {
            return false;
        }
        return answer();
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null || option.keyword == null || option.city == null) {
            return false;
        }
        return answer();
    }

    private boolean answer() {
        if (destroyed || listener == null) {
            return false;
        }
        final OnGetPoiSearchResultListener target = listener;
        SearchService.answer(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    target.onGetPoiResult(new PoiResult(SearchResult.ERRORNO.NETWORK_ERROR, null));
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
