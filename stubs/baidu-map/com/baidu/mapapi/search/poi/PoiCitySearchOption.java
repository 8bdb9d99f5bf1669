// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.poi.PoiCitySearchOption): a search for a keyword in a
// city.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {

    String keyword;
    String city;

    public PoiCitySearchOption keyword(String value) {
        keyword = value;
        return this;
    }

    public PoiCitySearchOption city(String value) {
        city = value;
        return this;
    }
}
