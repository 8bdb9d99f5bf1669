/*
 * Plain data holder for the residential community picked on the publish page. It stores the name,
 * address, latitude, longitude and district as strings, each with a getter and setter. Unlike the
 * other beans here, it does not extend ActionBean.
 */
package com.dortefen.hybrid.beans;

/**
 * 发布页选中的小区：名称、地址、经纬度和区域
 */
public class PublishCommunityBean {

    private String name;
    private String address;
    /**
     * Latitude and longitude are kept as text, not as numbers.
     */
    private String locationLat;
    private String locationLon;
    private String quYu;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocationLat() {
        return locationLat;
    }

    public void setLocationLat(String locationLat) {
        this.locationLat = locationLat;
    }

    public String getLocationLon() {
        return locationLon;
    }

    public void setLocationLon(String locationLon) {
        this.locationLon = locationLon;
    }

    public String getQuYu() {
        return quYu;
    }

    public void setQuYu(String quYu) {
        this.quYu = quYu;
    }
}
