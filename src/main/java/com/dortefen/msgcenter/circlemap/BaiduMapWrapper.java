/*
 * Wraps a BaiduMap for the circle map. initAndShowPosition is lazy: nothing moves until
 * subscription, and then it picks a center from the circle, or from the saved location when the
 * user belongs to the circle, clamps that center into the bounds and emits the resulting map
 * status. requestPositionContinue runs its own Baidu LocationClient for each subscription and
 * emits fixes that pass an optional filter. updateLocationPointInMap draws such a Position as the
 * my-location dot. Besides the context and the map, the wrapper keeps no state.
 */
package com.dortefen.msgcenter.circlemap;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.msgcenter.circlemap.utils.location.FreshLocationFilter;
import com.dortefen.msgcenter.circlemap.utils.location.Position;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * 圈子地图对百度地图的封装：按圈子定位地图、点击地图点、连续定位并在地图上标出自己的位置。
 */
public class BaiduMapWrapper {

    private static final String TAG = "BaiduMapWrapper";
    /** 圈子地图的缩放级别（小于14.5时地图视为超出商圈） */
    public static final float CIRCLE_ZOOM = 16f;
    /** 连续定位的间隔 */
    private static final int SCAN_SPAN = 5000;

    private final Context mContext;
    private final BaiduMap mBaiduMap;

    public BaiduMapWrapper(Context context, BaiduMap baiduMap) {
        // Keeps the application context when there is one, otherwise the given context; the
        // location clients are built from it.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mBaiduMap = baiduMap;
    }

    public BaiduMap getBaiduMap() {
        return mBaiduMap;
    }

    public void setMarkerClickListener(BaiduMap.OnMarkerClickListener listener) {
        mBaiduMap.setOnMarkerClickListener(listener);
    }

    /**
     * 订阅时把地图移到圈子的中心（lat, lon），business不为0（用户在这个商圈里）且上次定位的位置在圈子范围内时移到
     * 用户的位置；中心点限制在圈子范围（min/max）之内。发出移动后的地图状态；中心点不是数字时发出错误。
     */
    public Observable<MapStatus> initAndShowPosition(final String lat, final String lon, final String minLat,
                                                     final String minLon, final String maxLat, final String maxLon,
                                                     final int business) {
        return Observable.create(new Observable.OnSubscribe<MapStatus>() {
            @Override
            public void call(Subscriber<? super MapStatus> subscriber) {
                double centerLat;
                double centerLon;
                // The circle center is required: a null or non-numeric lat or lon throws, the
                // error goes to onError, and the map is not touched.
                try {
                    centerLat = Double.parseDouble(lat);
                    centerLon = Double.parseDouble(lon);
                } catch (Exception e) {
                    subscriber.onError(e);
                    return;
                }
                // Order is min lat, min lon, max lat, max lon; the bounds count only when all four
                // parse, otherwise there is no clamping at all.
                Double[] bounds = {parse(minLat), parse(minLon), parse(maxLat), parse(maxLon)};
                boolean hasBounds = bounds[0] != null && bounds[1] != null && bounds[2] != null && bounds[3] != null;
                if (business != 0) {
                    Double myLat = parse(PublicPreferencesUtils.getLat());
                    Double myLon = parse(PublicPreferencesUtils.getLon());
                    // The saved location replaces the circle center only if it lies inside the
                    // bounds, or if there are no bounds. Example: bounds 39.90–39.95 and
                    // 116.30–116.40 with saved 39.92,116.35 move the center there, while saved
                    // 40.00 keeps the circle center.
                    if (myLat != null && myLon != null && (!hasBounds
                            || (myLat >= bounds[0] && myLat <= bounds[2] && myLon >= bounds[1] && myLon <= bounds[3]))) {
                        centerLat = myLat;
                        centerLon = myLon;
                    }
                }
                if (hasBounds) {
                    // Clamps each coordinate into its range. Example: centerLat 39.97 with bounds
                    // 39.90..39.95 gives min(39.95, 39.97) = 39.95, then max(39.90, 39.95) =
                    // 39.95.
                    centerLat = Math.max(bounds[0], Math.min(bounds[2], centerLat));
                    centerLon = Math.max(bounds[1], Math.min(bounds[3], centerLon));
                }
                MapStatus status = new MapStatus.Builder()
                        .target(new LatLng(centerLat, centerLon))
                        .zoom(CIRCLE_ZOOM)
                        .build();
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
                // Emits the status read back from the map after the move, not the one just built,
                // then completes.
                subscriber.onNext(mBaiduMap.getMapStatus());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Returns null for null, empty or non-numeric text, so a missing value counts as absent
     * instead of failing.
     */
    private static Double parse(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 订阅后连续定位，发出过滤器放过的位置；取消订阅时停止定位。
     */
    public Observable<Position> requestPositionContinue(final FreshLocationFilter filter) {
        return Observable.create(new Observable.OnSubscribe<Position>() {
            @Override
            public void call(final Subscriber<? super Position> subscriber) {
                // Each subscription creates its own client, so two subscribers run two separate
                // location loops.
                final LocationClient client = new LocationClient(mContext);
                LocationClientOption option = new LocationClientOption();
                // Uses bd09ll coordinates and a 5-second request interval, with GPS on.
                option.setCoorType("bd09ll");
                option.setScanSpan(SCAN_SPAN);
                option.setOpenGps(true);
                client.setLocOption(option);
                final BDAbstractLocationListener listener = new BDAbstractLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        // Ignores callbacks that arrive after unsubscribe and fixes that carry no
                        // location.
                        if (subscriber.isUnsubscribed() || location == null || !location.hasLocation()) {
                            return;
                        }
                        Position position = new Position(location.getLatitude(), location.getLongitude(), location.getTime());
                        // A null filter lets every position through. The stream never completes or
                        // errors by itself.
                        if (filter == null || filter.call(position)) {
                            subscriber.onNext(position);
                        }
                    }
                };
                client.registerLocationListener(listener);
                // The cleanup is added before client.start(), so unsubscribing at any point
                // removes the listener and stops the client.
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        client.unRegisterLocationListener(listener);
                        client.stop();
                    }
                }));
                client.start();
            }
        });
    }

    /**
     * 在地图上标出自己的位置；moveToCenter时地图移到这个位置。
     */
    public void updateLocationPointInMap(Position position, boolean moveToCenter) {
        // A null position does nothing.
        if (position == null) {
            return;
        }
        LOGGER.d(TAG, "my location " + position.getLan() + "," + position.getLon());
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMyLocationData(new MyLocationData.Builder()
                .latitude(position.getLan())
                .longitude(position.getLon())
                .build());
        if (moveToCenter) {
            // Only the center moves, and it is animated; the zoom level stays as it is.
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(position.getLan(), position.getLon())));
        }
    }
}
