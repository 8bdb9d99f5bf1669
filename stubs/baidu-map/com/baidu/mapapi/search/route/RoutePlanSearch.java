// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.route.RoutePlanSearch): route search. Baidu's route
// service is not here: a request with both ends is taken (true) and answered through the listener with
// NETWORK_ERROR and no routes; one without them is refused (false).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SearchService;

public class RoutePlanSearch {

    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener value) {
        listener = value;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (option == null || option.from == null || option.to == null || destroyed || listener == null) {
            return false;
        }
        final OnGetRoutePlanResultListener target = listener;
        SearchService.answer(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    target.onGetWalkingRouteResult(new WalkingRouteResult(SearchResult.ERRORNO.NETWORK_ERROR, null));
                }
            }
        });
        return true;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        if (option == null || option.from == null || option.to == null || destroyed || listener == null) {
            return false;
        }
        final OnGetRoutePlanResultListener target = listener;
        SearchService.answer(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    target.onGetTransitRouteResult(new TransitRouteResult(SearchResult.ERRORNO.NETWORK_ERROR, null));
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
