// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.route.BikingRouteResult): the result of a
// route search of that kind; the project never starts one, it only receives the callback.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {

    BikingRouteResult(ERRORNO error) {
        super(error);
    }
}
