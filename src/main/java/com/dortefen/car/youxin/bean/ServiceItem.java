package com.dortefen.car.youxin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The layer a car detail service or market tag opens (the purchase-service dialog): its title and
 * pop title, the top picture (and its dark variant) with a right-hand subtitle that links on, the
 * picture right of the content, the content items (fastjson) and the show/click logs.
 */
public class ServiceItem implements Serializable {

    public String title;
    public String poptitle;
    public String topAreaPic;
    public String topAreaPicDark;
    public String contentRightPic;
    public SubTitle subtitle;
    public List<ContentItem> list;
    public String showlog;
    public String clicklog;

    /** The top-right link of the layer. */
    public static class SubTitle implements Serializable {
        public String text;
        public String text_color;
        public String action;
        public String wap_href;
    }

    /** One service of the layer: title, text, a link and its sub-items. */
    public static class ContentItem implements Serializable {
        public String title;
        public String content;
        /** a second, smaller line under the content */
        public String content1;
        public String url;
        public List<ContentItemList> list;
    }

    /** One line under a service. */
    public static class ContentItemList implements Serializable {
        public String title;
        public String content;
    }
}
