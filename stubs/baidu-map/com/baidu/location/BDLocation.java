// Stand-in for the Baidu Location SDK (com.baidu.location.BDLocation): one location answer. hasLocation() is false
// when Android's LocationManager knew no position; coordinates are the provider's (WGS-84, coorType "wgs84").
package com.baidu.location;

public class BDLocation {

    private final boolean hasLocation;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float direction;
    private final long time;
    private final String provider;

    BDLocation(boolean hasLocation, double latitude, double longitude, float radius, float direction, long time,
               String provider) {
        this.hasLocation = hasLocation;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.direction = direction;
        this.time = time;
        this.provider = provider;
    }

    public boolean hasLocation() {
        return hasLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    /** Time of the fix, ms since the epoch (0 without one). */
    public long getTime() {
        return time;
    }

    /** The Android provider the fix came from ("gps", "network", "passive"), or null. */
    public String getProvider() {
        return provider;
    }

    public String getCoorType() {
        return "wgs84";
    }

    /** No address lookup service is here. */
    public String getAddrStr() {
        return null;
    }
}
