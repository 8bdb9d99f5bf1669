/*
 * Groups the VR entry's link, its first exterior picture and the two picture lists, each passed
 * through its getter and setter unchanged.
 */
package com.dortefen.car.youxin.bean;

import com.dortefen.car.model.CarBaseType;

import java.util.ArrayList;

/**
 * VR车源图片：外观环拍图（32张）与内饰全景图
 */
public class DetailCarVRBean implements CarBaseType {
    /** VR 的 H5 页面地址 */
    private String vr_url;
    /** 外观环拍的首张图 */
    private String closed_init_img;
    /**
     * Exterior pictures in the order received; nothing here checks how many there are, and null
     * stays null.
     */
    private ArrayList<String> closed;
    /**
     * Interior panorama pictures; the setter keeps the caller's list itself rather than a copy.
     */
    private ArrayList<String> interior;

    public ArrayList<String> getClosed() {
        return closed;
    }

    public void setClosed(ArrayList<String> closed) {
        this.closed = closed;
    }

    public ArrayList<String> getInterior() {
        return interior;
    }

    public void setInterior(ArrayList<String> interior) {
        this.interior = interior;
    }

    public String getVr_url() {
        return vr_url;
    }

    public void setVr_url(String vr_url) {
        this.vr_url = vr_url;
    }

    public String getClosed_init_img() {
        return closed_init_img;
    }

    public void setClosed_init_img(String closed_init_img) {
        this.closed_init_img = closed_init_img;
    }
}
