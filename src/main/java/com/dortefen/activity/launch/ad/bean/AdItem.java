/*
 * Holds one launch ad as the parser fills it from JSON. Every scalar field stays a raw string,
 * including the end time and the timeout, so readers must convert them to numbers themselves. The
 * two URL lists are created empty with the object and have no setters, so callers add to the lists
 * they get back.
 */
package com.dortefen.activity.launch.ad.bean;

import java.util.ArrayList;

/**
 * 一条开屏广告：图片地址、角标、跳转、有效期与曝光/点击上报地址
 */
public class AdItem {
    /**
     * When LaunchAdParser fills these fields, a missing key becomes an empty string rather than
     * null.
     */
    private String infoId;
    private String title;
    private String url;
    private String jumpAction;
    /** 广告图片地址 */
    private String supplyValue;
    /** 广告角标图片地址，为空时不显示角标 */
    private String iconSrc;
    /** 结束时间，毫秒时间戳 */
    private String endData;
    /** 下次启动等待广告的超时时间，毫秒 */
    private String requestTime;
    /**
     * Created with the object, so the getter never returns null; LaunchAdParser appends straight
     * into this list.
     */
    private ArrayList<String> displayUrls = new ArrayList<>();
    private ArrayList<String> clickUrls = new ArrayList<>();

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJumpAction() {
        return jumpAction;
    }

    public void setJumpAction(String jumpAction) {
        this.jumpAction = jumpAction;
    }

    public String getSupplyValue() {
        return supplyValue;
    }

    public void setSupplyValue(String supplyValue) {
        this.supplyValue = supplyValue;
    }

    public String getIconSrc() {
        return iconSrc;
    }

    public void setIconSrc(String iconSrc) {
        this.iconSrc = iconSrc;
    }

    public String getEndData() {
        return endData;
    }

    public void setEndData(String endData) {
        this.endData = endData;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it change this item.
     */
    public ArrayList<String> getDisplayUrls() {
        return displayUrls;
    }

    public ArrayList<String> getClickUrls() {
        return clickUrls;
    }
}
