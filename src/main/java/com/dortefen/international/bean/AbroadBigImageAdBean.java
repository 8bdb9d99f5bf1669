/*
 * Holds a top banner ad: the page type, a mutable list of ad items filled through getInfoItems,
 * and the module that handles clicks, which is attached after construction through setCtrl.
 */
package com.dortefen.international.bean;

import com.dortefen.international.ctrl.AbroadBaseCtrl;

import java.util.ArrayList;

/**
 * 海外首页顶部大图广告：页面类型（simplesl 时为带关注/群按钮的简版）、轮播的广告项和处理点击的模块
 */
public class AbroadBigImageAdBean {
    public String indexpagetype;
    private ArrayList<Ad1InfoItem> infoItems = new ArrayList<>();
    private AbroadBaseCtrl ctrl;

    public ArrayList<Ad1InfoItem> getInfoItems() {
        return infoItems;
    }

    public AbroadBaseCtrl getCtrl() {
        return ctrl;
    }

    public void setCtrl(AbroadBaseCtrl ctrl) {
        this.ctrl = ctrl;
    }

    /**
     * 一张广告：图片地址、点击跳转、广告来源、简版按钮的跳转（json 数组，0 关注、1 群）
     */
    public static class Ad1InfoItem {
        public String supplyValue;
        public String action;
        public String adSource;
        /**
         * Kept as the raw json text and not parsed here.
         */
        public String btnActions;
    }
}
