// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.poi.PoiNearbySearchOption): a search for a keyword
// within a radius (m) of a point, one page at a time.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {

    String keyword;
    LatLng location;
    int radius;
    int pageNum;
    int pageCapacity = 10;
    PoiSortType sortType = PoiSortType.comprehensive;

    public PoiNearbySearchOption keyword(String value) {
        keyword = value;
        return this;
    }

    public PoiNearbySearchOption location(LatLng value) {
        location = value;
        return this;
    }

    public PoiNearbySearchOption radius(int value) {
        radius = value;
        return this;
    }

    public PoiNearbySearchOption pageNum(int value) {
        pageNum = value;
        return this;
    }

    public PoiNearbySearchOption pageCapacity(int value) {
        pageCapacity = value;
        return this;
    }

    public PoiNearbySearchOption sortType(PoiSortType value) {
        sortType = value;
        return this;
    }
}
