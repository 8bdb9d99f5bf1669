/*
 * A serializable set of public fields for the single-picture page. defaultImgArr starts as an
 * empty list; the other fields start as null.
 */
package com.dortefen.hybrid.publish.singlepic.bean;

import com.dortefen.hybrid.publish.singlepic.horazition.HorizationAdapter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 单图（头像）选择页的配置：回调、类别、上传目录、可选的默认图和当前已有的图
 */
public class AddSingleImgConfig implements Serializable {

    public String callback;
    public String cateID;
    public String fullPath;
    public String remoteImage;
    public ArrayList<HorizationAdapter.PicItem> defaultImgArr = new ArrayList<>();
}
