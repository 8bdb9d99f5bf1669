package com.dortefen.car.model;

/**
 * One page of the car video (gif) list.
 */
public class DVideoListBean implements CarBaseType {
    private DVideoInfoBean infoListMap;

    public DVideoInfoBean getInfoListMap() {
        return infoListMap;
    }

    public void setInfoListMap(DVideoInfoBean infoListMap) {
        this.infoListMap = infoListMap;
    }
}
