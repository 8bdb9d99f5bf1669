/*
 * Carries one located position as a plain mutable object: city, region and business-area
 * identifiers, latitude and longitude, a text address, a LocationState value and an accuracy
 * figure, each with a getter and setter that store or return it unchanged.
 */
package com.dortefen.platformservice.bean;

/**
 * 用于记录当前定位的位置信息
 */
public class CommonLocationBean {
    private String locationCityId; // 城市 Id

    /**
     * Coordinates default to 0.0, so an object whose setters were never called reports the point
     * 0.0, 0.0 rather than any marker of absence, and the getters cannot tell the two cases apart.
     */
    private double locationLat; // 纬度

    private double locationLon; // 经度

    private String locationRegionId; // 定位的区域 Id

    private String locationBusinessAreaId; // 定位的商圈 Id

    private String locationBusinessName; // 定位的商圈名

    private String locationText; // 详细地址

    /**
     * Starts as null until setLocationState is called.
     */
    private LocationState locationState; //  定位状态

    /**
     * A float that defaults to 0, and its setter takes any value, including negatives or NaN,
     * without checking.
     */
    private float accuracy;//  定位精度

    public String getLocationCityId() {
        return locationCityId;
    }

    public void setLocationCityId(String locationCityId) {
        this.locationCityId = locationCityId;
    }

    public double getLocationLat() {
        return locationLat;
    }

    public void setLocationLat(double locationLat) {
        this.locationLat = locationLat;
    }

    public double getLocationLon() {
        return locationLon;
    }

    public void setLocationLon(double locationLon) {
        this.locationLon = locationLon;
    }

    public String getLocationRegionId() {
        return locationRegionId;
    }

    public void setLocationRegionId(String locationRegionId) {
        this.locationRegionId = locationRegionId;
    }

    public String getLocationBusinessAreaId() {
        return locationBusinessAreaId;
    }

    public void setLocationBusinessAreaId(String locationBusinessAreaId) {
        this.locationBusinessAreaId = locationBusinessAreaId;
    }

    public String getLocationBusinessName() {
        return locationBusinessName;
    }

    public void setLocationBusinessName(String locationBusinessName) {
        this.locationBusinessName = locationBusinessName;
    }

    public String getLocationText() {
        return locationText;
    }

    public void setLocationText(String locationText) {
        this.locationText = locationText;
    }

    public LocationState getLocationState() {
        return locationState;
    }

    public void setLocationState(LocationState locationState) {
        this.locationState = locationState;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

}
