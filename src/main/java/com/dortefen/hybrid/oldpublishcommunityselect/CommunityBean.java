/*
 * Holds one community as Gson reads it from page JSON and writes it back in the selection
 * callback, with optional district and business-area parts.
 */
package com.dortefen.hybrid.oldpublishcommunityselect;

import java.io.Serializable;

/**
 * 小区：名称和地址，发布页老逻辑的小区选择里列出和回传
 */
public class CommunityBean implements Serializable {

    private String name;
    private String address;
    /**
     * areaData and businessData have getters only, so they are filled by Gson from the JSON and
     * stay null when the page omits them.
     */
    private AreaData areaData;
    private BusinessData businessData;

    /**
     * 小区所在区县：id，name 缺时由本地区域表补上
     */
    public static class AreaData implements Serializable {
        public String id;
        public String name;
    }

    /**
     * 小区所在商圈：id，name 缺时由本地区域表补上
     */
    public static class BusinessData implements Serializable {
        public String id;
        public String name;
    }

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

    public AreaData getAreaData() {
        return areaData;
    }

    public BusinessData getBusinessData() {
        return businessData;
    }
}
