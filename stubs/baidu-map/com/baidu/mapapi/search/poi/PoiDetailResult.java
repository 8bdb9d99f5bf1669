// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.poi.PoiDetailResult): the details of one place.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

    private final String name;
    private final double price;

    PoiDetailResult(ERRORNO error, String name, double price) {
        super(error);
        this.name = name;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }
}
