package com.dortefen.utils;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.model.MarkerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The markers of a list or detail map: puts them on the map, finds the bean of a tapped marker
 * and the markers that overlap it on screen, and sets the map's plain look and zoom.
 */
public class MapUtil {

    private static final String TAG = "MapUtil";

    /** Street level: a nearby list covers a few kilometres. */
    private static final float DEFAULT_ZOOM = 16f;

    private final MapView mMapView;
    private final BaiduMap mBaiduMap;
    private final ArrayList<MarkerBean> mMarkerBeans = new ArrayList<>();

    public MapUtil(Context context, MapView mapView) {
        mMapView = mapView;
        mBaiduMap = mapView.getMap();
    }

    /** No zoom buttons (pinch zooms), the scale bar shows. */
    public void initNormalUISettings() {
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(true);
    }

    public void defaultZoom() {
        MapStatus status = new MapStatus.Builder(mBaiduMap.getMapStatus()).zoom(DEFAULT_ZOOM).build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
    }

    /**
     * Puts each bean with a position on the map with its icon; beans without lat/lon are left
     * out.
     */
    public void addMarkers(List<MarkerBean> beans) {
        if (beans == null) {
            return;
        }
        for (MarkerBean bean : beans) {
            LatLng position = toLatLng(bean);
            if (position == null) {
                continue;
            }
            MarkerOptions options = new MarkerOptions().position(position).icon(bean.getIcon());
            Overlay overlay = mBaiduMap.addOverlay(options);
            if (overlay instanceof Marker) {
                bean.setMarker((Marker) overlay);
            }
            mMarkerBeans.add(bean);
        }
    }

    public void clearMarkers() {
        for (MarkerBean bean : mMarkerBeans) {
            if (bean.getMarker() != null) {
                bean.getMarker().remove();
                bean.setMarker(null);
            }
        }
        mMarkerBeans.clear();
    }

    /** The bean the marker was made from, or null for a marker this util did not add. */
    public MarkerBean getMarkerBean(Marker marker) {
        if (marker == null) {
            return null;
        }
        for (MarkerBean bean : mMarkerBeans) {
            if (bean.getMarker() == marker) {
                return bean;
            }
        }
        return null;
    }

    /**
     * The other markers whose icons cover the given one's on screen (their centres lie closer
     * than the icon's width and height), e.g. several regions at one spot.
     */
    public ArrayList<MarkerBean> getOverlapList(MarkerBean markerBean) {
        ArrayList<MarkerBean> overlaps = new ArrayList<>();
        LatLng position = toLatLng(markerBean);
        if (position == null || mBaiduMap.getProjection() == null) {
            return overlaps;
        }
        Point center = mBaiduMap.getProjection().toScreenLocation(position);
        int width = iconWidth(markerBean);
        int height = iconHeight(markerBean);
        for (MarkerBean other : mMarkerBeans) {
            if (other == markerBean) {
                continue;
            }
            LatLng otherPosition = toLatLng(other);
            if (otherPosition == null) {
                continue;
            }
            Point otherCenter = mBaiduMap.getProjection().toScreenLocation(otherPosition);
            if (Math.abs(otherCenter.x - center.x) < width && Math.abs(otherCenter.y - center.y) < height) {
                overlaps.add(other);
            }
        }
        return overlaps;
    }

    private int iconWidth(MarkerBean bean) {
        if (bean.getWidth() > 0) {
            return bean.getWidth();
        }
        if (bean.getIcon() != null && bean.getIcon().getBitmap() != null) {
            return bean.getIcon().getBitmap().getWidth();
        }
        return 0;
    }

    private int iconHeight(MarkerBean bean) {
        if (bean.getHeight() > 0) {
            return bean.getHeight();
        }
        if (bean.getIcon() != null && bean.getIcon().getBitmap() != null) {
            return bean.getIcon().getBitmap().getHeight();
        }
        return 0;
    }

    private static LatLng toLatLng(MarkerBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getLat()) || TextUtils.isEmpty(bean.getLon())) {
            return null;
        }
        try {
            return new LatLng(Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLon()));
        } catch (NumberFormatException e) {
            LOGGER.e(TAG, "bad marker position " + bean.getLat() + "," + bean.getLon(), e);
            return null;
        }
    }
}
