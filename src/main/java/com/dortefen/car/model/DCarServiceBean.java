package com.dortefen.car.model;

import com.dortefen.car.youxin.bean.ServiceItem;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

import java.util.List;

/**
 * The service area of the car detail page: a top advert (picture or "text_ad" row, with its jump)
 * and the service tags, each of which may open a layer of service entries.
 */
public class DCarServiceBean extends DBaseCtrlBean implements CarBaseType {
    public String title;
    /** "text_ad" shows content as a logo-and-text row instead of the advert picture */
    public String type;
    public String content;
    public String adImg;
    public String adAction;
    public List<TagItem> tagitems;

    @Override
    public String getType() {
        return null;
    }

    public static class TagItem implements CarBaseType {
        public CarCommonTagBean tag;
        public String showlog;
        public String clicklog;
        /** the service entries opened by a tap, when the tag has any */
        public ServiceItem layer;
    }
}
