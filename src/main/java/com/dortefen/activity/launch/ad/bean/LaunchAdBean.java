/*
 * One ad response: the parsed status code and items, kept next to the unparsed JSON text they came
 * from.
 */
package com.dortefen.activity.launch.ad.bean;

import java.util.ArrayList;

/**
 * 开屏广告接口的返回：状态码、广告列表，以及原始 JSON（按城市缓存）
 */
public class LaunchAdBean {
    private String code;
    private String json;
    /**
     * LaunchAdParser always sets a list here, and it is empty when "data" is missing; a bean built
     * any other way may leave it null.
     */
    private ArrayList<AdItem> adItems;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public ArrayList<AdItem> getAdItems() {
        return adItems;
    }

    public void setAdItems(ArrayList<AdItem> adItems) {
        this.adItems = adItems;
    }
}
