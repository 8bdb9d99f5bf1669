// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.Projection): converts between screen pixels of the map view
// and latitude/longitude, with a Web-Mercator world 256 * 2^zoom pixels wide centred on the map's target.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * This stub projects onto a north-up, untilted Web-Mercator grid from the status's target and zoom
 * alone, whereas the Baidu SDK's map status also carries rotation and overlook, which its
 * projection takes into account.
 */
public final class Projection {

    private static final double MAX_LAT = 85.05112878;

    private final double centerX;
    private final double centerY;
    private final double worldSize;
    private final int viewWidth;
    private final int viewHeight;

    Projection(MapStatus status, int viewWidth, int viewHeight) {
        worldSize = 256 * Math.pow(2, status.zoom);
        LatLng target = status.target != null ? status.target : new LatLng(0, 0);
        centerX = worldX(target.longitude);
        centerY = worldY(target.latitude);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    private double worldX(double longitude) {
        return (longitude + 180) / 360 * worldSize;
    }

    private double worldY(double latitude) {
        double lat = Math.max(-MAX_LAT, Math.min(MAX_LAT, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    public LatLng fromScreenLocation(Point point) {
        double x = centerX + point.x - viewWidth / 2.0;
        double y = centerY + point.y - viewHeight / 2.0;
        double longitude = x / worldSize * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / worldSize;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }

    public Point toScreenLocation(LatLng latLng) {
        int x = (int) Math.round(worldX(latLng.longitude) - centerX + viewWidth / 2.0);
        int y = (int) Math.round(worldY(latLng.latitude) - centerY + viewHeight / 2.0);
        return new Point(x, y);
    }
}
