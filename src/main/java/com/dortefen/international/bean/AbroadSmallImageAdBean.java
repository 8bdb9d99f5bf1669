/*
 * Holds the data for a small image carousel: the page type, a mutable list of ad items, and the
 * owning module, which AbroadSmallImageAdCtrl sets to itself when constructed. A one-shot flag
 * makes isAdFirstShow return true to its first caller and false to every later caller.
 */
package com.dortefen.international.bean;

import com.dortefen.international.ctrl.AbroadSmallImageAdCtrl;

import java.util.ArrayList;

/**
 * 海外首页小图轮播广告：页面类型、广告项、所属模块；首次展示时上报曝光
 */
public class AbroadSmallImageAdBean {
    private String indexpagetype;
    /**
     * Starts true, is cleared by the first isAdFirstShow call and is never reset.
     */
    private boolean adFirstShow = true;
    private ArrayList<Ad1InfoItem> infoItems = new ArrayList<>();
    private AbroadSmallImageAdCtrl ctrl;

    public String getIndexpagetype() {
        return indexpagetype;
    }

    public void setIndexpagetype(String indexpagetype) {
        this.indexpagetype = indexpagetype;
    }

    public ArrayList<Ad1InfoItem> getInfoItems() {
        return infoItems;
    }

    /**
     * 第一次问时为 true，之后为 false：同一份数据只上报一次曝光
     */
    public boolean isAdFirstShow() {
        // Reading the flag also clears it, so this is not a plain getter: call it only where an
        // exposure is actually reported.
        boolean first = adFirstShow;
        adFirstShow = false;
        return first;
    }

    /**
     * Returns the same module as getCtrl.
     */
    public AbroadSmallImageAdCtrl getHomeBaseCtrl() {
        return ctrl;
    }

    public AbroadSmallImageAdCtrl getCtrl() {
        return ctrl;
    }

    public void setCtrl(AbroadSmallImageAdCtrl ctrl) {
        this.ctrl = ctrl;
    }

    /**
     * 一张广告：图片、点击跳转、来源和曝光统计地址
     */
    public static class Ad1InfoItem {
        public String supplyValue;
        public String action;
        public String adSource;
        /**
         * Filled from the item's displayUrl array; it stays empty when that array is absent.
         */
        public ArrayList<String> displayUrl = new ArrayList<>();
    }
}
