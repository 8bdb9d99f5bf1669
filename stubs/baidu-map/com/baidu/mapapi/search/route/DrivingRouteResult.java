// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.route.DrivingRouteResult): the result of a
// route search of that kind; the project never starts one, it only receives the callback.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {

    DrivingRouteResult(ERRORNO error) {
        super(error);
    }
}
