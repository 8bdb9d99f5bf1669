package com.dortefen.tradeline.detail.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The "image_area" of a detail page: the info's pictures, each in three sizes.
 */
public class DImageAreaBean extends DBaseCtrlBean implements Serializable {

    public String title;
    public ArrayList<PicUrl> imageUrls = new ArrayList<>();

    @Override
    public String getType() {
        return "image_area";
    }

    public static class PicUrl implements Serializable {
        public String smallPic;
        public String midPic;
        public String bigPic;
    }
}
