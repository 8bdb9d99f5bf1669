/*
 * A plain Serializable holder, which lets the image area write it into a Parcel whole with
 * writeSerializable.
 */
package com.dortefen.car.model;

import java.io.Serializable;

/**
 * 详情页头图区的视频：地址、封面和画面尺寸
 */
public class DCarHeadVideoBean implements Serializable {
    public String url;
    public String picurl;
    public int videoWidth;
    public int videoHeight;
}
