package com.dortefen.car.youxin.bean;

import com.dortefen.car.model.CarBaseType;

import java.util.ArrayList;

/**
 * VR车源图片：外观环拍图（32张）与内饰全景图
 */
public class DetailCarVRBean implements CarBaseType {
    private ArrayList<String> closed;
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
}
