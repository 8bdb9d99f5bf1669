/*
 * Location and distance helpers built on the Baidu map SDK. getDistance first takes the position
 * saved in preferences through getPersonLocPoint and falls back to the platform's last known
 * location through requestPersonLoc, then measures with DistanceUtil. getDist formats a meter
 * count for display, setCenter animates a BaiduMap to a shifted point, and getStaticMapUrl builds
 * a static map image URL string.
 */
package com.dortefen.car.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dortefen.commons.utils.PublicPreferencesUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class MapUtils {

    /**
     * 获取保存的个人位置信息
     *
     * @return 位置，读取失败时为null
     */
    public static LatLng getPersonLocPoint() {
        // -1 marks failure: any parse exception resets lat, even when lat parsed and lon failed,
        // so the point is built only when both values parse.
        LatLng latLng = null;
        double lat = -1;
        double lon = 0;
        try {
            lat = Double.parseDouble(PublicPreferencesUtils.getLat());
            lon = Double.parseDouble(PublicPreferencesUtils.getLon());
        } catch (Exception e) {
            lat = -1;
        }
        if (-1 != lat) {
            latLng = new LatLng(lat, lon);
        }
        return latLng;
    }

    public static LatLng requestPersonLoc(Context context) {
        // Returns null only when both fine and coarse location are denied; either one alone is
        // enough to go on.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        // 获取所有可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        if (providers == null) {
            return null;
        }
        String locationProvider = null;
        // GPS is preferred over the network provider. Only a cached last-known fix is read and no
        // new update is requested, so the result can be null or old.
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            // 没有可用的位置提供器
            return null;
        }
        if (!TextUtils.isEmpty(locationProvider)) {
            Location location = locationManager.getLastKnownLocation(locationProvider);
            if (location == null) {
                return null;
            }

            double lat = location.getLatitude();
            double lon = location.getLongitude();
            return new LatLng(lat, lon);
        }
        return null;
    }

    /**
     * 获取距离
     *
     * @return 与个人位置的距离（米）
     */
    public static int getDistance(Context context, double lat, double lon) {
        return getDistance(context, new LatLng(lat, lon));
    }

    /**
     * Returns 0 when no position is available and also when the person's latitude or longitude is
     * not above 0, so points in the southern or western hemisphere always give 0.
     */
    public static int getDistance(Context context, LatLng obj) {
        LatLng latLngPerson = getPersonLocPoint();
        if (latLngPerson == null) {
            latLngPerson = requestPersonLoc(context);
        }
        if (latLngPerson != null && latLngPerson.latitude > 0 && latLngPerson.longitude > 0) {
            return (int) DistanceUtil.getDistance(latLngPerson, obj);
        }
        return 0;
    }

    /**
     * Example: 999 gives "999m", 2000 gives "2km", and 1500 gives "1.5km". For 1960, 0.96 rounds
     * to "1.0", and 1 + 1.0 gives "2.0km". A negative input also takes the meter branch.
     */
    public static String getDist(int dist) {
        int dat = dist % 1000;
        if (dist < 1000) {
            return dist + "m";
        }
        if (dat == 0) {
            return dist / 1000 + "km";
        }
        // Locale.US pins the decimal separator to '.', so Double.parseDouble can read back the
        // formatted text on any device locale.
        DecimalFormat format = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
        int dis = dist / 1000;
        Double dou = Double.parseDouble(format.format(dat / 1000.0));
        return (dis + dou) + "km";
    }


    public static String getCityId() {
        return PublicPreferencesUtils.getCityId();
    }

    /**
     * The offsets are added directly to the degree values, not converted from a distance; the map
     * animates to the new center over 500 ms.
     */
    public static void setCenter(BaiduMap mapView, double lat, double lon, double movedistance, double angle) {
        double mercLat = lat + movedistance;
        double mercLng = lon + angle;

        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(mercLat, mercLng));
        mapView.animateMapStatus(u, 500);
    }

    public static String getStaticMapUrl(double lat, double lon, int width, int height, int level, double movedistance, double angle) {
        // A latitude or longitude of exactly 0 gives an empty string. The URL puts longitude
        // before latitude in the center parameter, and width and height default to 400 and 200
        // when they are not positive.
        if (lat == 0 || lon == 0)
            return "";
        String url = "http://api.map.baidu.com/staticimage?ak=YOUR_BAIDU_MAP_AK&center=" + lon + "," + lat + "&width=" + (width <= 0 ? 400 : width) + "&height=" + (height <= 0 ? 200 : height) + "&zoom=" + level;
        return url;
    }
}
