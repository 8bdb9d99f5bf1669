/*
 * Looks up the device position, then runs a nearby point-of-interest search around it and logs
 * each result's name and address. execute replaces the search object, registers the logging
 * listener and asks SimpleLocationUtil for a position. The search starts only in the position
 * callback, and its results arrive later in HostsPoiSearchResultListener. JS gets nothing beyond
 * DevPostman's "success".
 */
package com.dortefen.rn.modules.dev;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.facebook.react.bridge.ReadableMap;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.map.OnWubaPoiSearchResultListener;
import com.dortefen.walle.ext.location.SimpleLocationUtil;

import java.util.List;

public class HostsTestCmd implements NativeCommand<Void> {

    /**
     * Current search object. The position callback reads it again when it runs, so a later execute
     * call changes which object that callback searches with.
     */
    private PoiSearch searchInstance;

    @Override
    public Void execute(Activity activity, @NonNull String cmd, @Nullable ReadableMap params) {
        // A new search object is made on each call and replaces the previous one, which is
        // destroyed first, since DevPostman keeps this command cached.
        if (searchInstance != null) {
            searchInstance.destroy();
        }
        searchInstance = PoiSearch.newInstance();
        searchInstance.setOnGetPoiSearchResultListener(new HostsPoiSearchResultListener());
        // 获取当前地理位置
        SimpleLocationUtil.getPosition(activity, false, new SimpleLocationUtil.PositionCallBack() {
            @Override
            public void success(String longitude, String latitude, String extra) {
                // Empty coordinates end the flow with a debug log and no search.
                if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
                    LOGGER.d("puff_PoiInfo_search", "cannot use lat & lon to find nearby");
                    return;
                }
                // parseDouble throws NumberFormatException for non-numeric text.
                double lat = Double.parseDouble(latitude);
                double lon = Double.parseDouble(longitude);
                // LatLng takes latitude first, the reverse of the callback's longitude, latitude
                // order.
                LatLng Latlon = new LatLng(lat , lon);
                PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption();
                poiNearbySearchOption.keyword("美食");
                poiNearbySearchOption.location(Latlon);
                // Asks for the first page (index 0) of at most 10 results within radius 2000 of
                // the position that match the fixed keyword.
                poiNearbySearchOption.pageNum(0);
                poiNearbySearchOption.pageCapacity(10);
                poiNearbySearchOption.radius(2000);
                // The returned flag is only logged; the results themselves come to the listener.
                Boolean isGet = searchInstance.searchNearby(poiNearbySearchOption);
                Log.e("puff_PoiInfo_search", "" + isGet);
            }

            // A failed position lookup does nothing: no search and no log.
            @Override
            public void error() {

            }
        });

        return null;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int responseCode, Intent intent) {
    }

    /**
     * 简单的回调，仅仅是打印具体的poi内容
     */
    private class HostsPoiSearchResultListener extends OnWubaPoiSearchResultListener {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            List<PoiInfo> list = poiResult.getAllPoi();
            // A result with no POI list is skipped.
            if (list == null) return;
            for (PoiInfo info : list) {
                Log.e("puff_PoiInfo", "name:" + info.name + ",address:" + info.address);
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            Log.e("puff_PoiInfo", "name:" + poiDetailResult.getName() + ",price:" + poiDetailResult.getPrice());
        }
    }

}
