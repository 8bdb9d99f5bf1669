/*
 * Plain serializable holder for one resolved location. It stores longitude and latitude as
 * strings, plus an id, a dir name and a display name for the city, parent city, region and
 * business area, and an abroad flag. Fields are set one by one through setters with no validation,
 * so any string may be null and isAbroad starts false.
 */
package com.dortefen.location.model;

import com.dortefen.commons.entity.BaseType;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field makes previously serialized copies fail to deserialize.
 */
public class LocationInfoBean implements BaseType, Serializable {

    /**
     * Kept as text, so callers parse the number themselves; getLongitude and setLongitude are its
     * accessors despite the short field name.
     */
    private String lon; // 经度
    private String lat; // 纬度
    private String cityId; // 城市id
    private String cityDirName; // 城市pinyin
    private String cityName; // 城市中文名
    private String regionId; // 区域id
    private String regionDirName; // 区域pinyin
    private String regionName; // 区域中文名
    private String businessId; // 商圈id
    private String businessDirName; // 商圈pinyin
    private String businessName; // 商圈中文名
    private boolean isAbroad; // 是否是海外
    /**
     * Parent city fields follow the same id, dir name and name pattern as the city fields.
     */
    private String parentCityId;
    private String parentCityDirName;
    private String parentCityName;


    /**
     * The latitude and longitude accessors read and write lat and lon directly; nothing checks
     * that the values are numeric.
     */
    public String getLongitude() {
        return this.lon;
    }

    public void setLongitude(String lon) {
        this.lon = lon;
    }

    public String getLatitude() {
        return this.lat;
    }

    public void setLatitude(String lat) {
        this.lat = lat;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityDirName() {
        return cityDirName;
    }

    public void setCityDirName(String cityDirName) {
        this.cityDirName = cityDirName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionDirName() {
        return regionDirName;
    }

    public void setRegionDirName(String regionDirName) {
        this.regionDirName = regionDirName;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessDirName() {
        return businessDirName;
    }

    public void setBusinessDirName(String businessDirName) {
        this.businessDirName = businessDirName;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    @Override
    public String toString() {
        // Omits isAbroad and the three parent city fields, so log output does not show them.
        return "LocationInfoBean [lon=" + lon + ", lat=" + lat + ", {cityId="
                + cityId + ", cityDirName=" + cityDirName + ", cityName="
                + cityName + "}, {regionId=" + regionId + ", regionDirName="
                + regionDirName + ", regionName=" + regionName + "}, {businessId="
                + businessId + ", businessDirName=" + businessDirName
                + ", businessName=" + businessName + "}]";
    }

    public boolean isAbroad() {
        return isAbroad;
    }

    public void setIsAbroad(boolean isAbroad) {
        this.isAbroad = isAbroad;
    }

    public String getParentCityId() {
        return parentCityId;
    }

    public void setParentCityId(String parentCityId) {
        this.parentCityId = parentCityId;
    }

    public String getParentCityDirName() {
        return parentCityDirName;
    }

    public void setParentCityDirName(String parentCityDirName) {
        this.parentCityDirName = parentCityDirName;
    }

    public String getParentCityName() {
        return parentCityName;
    }

    public void setParentCityName(String parentCityName) {
        this.parentCityName = parentCityName;
    }
}
