package com.dortefen.commons.map;

import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;

/**
 * POI search listener whose callbacks default to doing nothing, so pages override only those
 * they need.
 */
public abstract class OnWubaPoiSearchResultListener implements OnGetPoiSearchResultListener {
    @Override
    public void onGetPoiResult(PoiResult result) {
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
    }
}
