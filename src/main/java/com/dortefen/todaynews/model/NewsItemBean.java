package com.dortefen.todaynews.model;

/**
 * One row of a news list. type picks the row kind: normal, oneimg, threeimg, threeline from the
 * server; history, weather and footer are rows the list adds itself.
 */
public class NewsItemBean {

    public String type;
    public String title;
    public String subtitle;
    public String[] imgs;
    public Tag tag;
    public Content content1;
    public Content content2;
    public String jumpaction;
    public String prsDict;

    /** Category of the list the row sits in. */
    public String cateName;

    /** Set by the weather header row only. */
    public NewsWeatherItemBean weatherItemBean;

    /** The show action log was written for this item. */
    public transient boolean hasShowLog;

    /** The item was opened; its title shows grey. */
    public transient boolean hasClick;

    public String getType() {
        return type;
    }

    public static class Tag {
        public String text;
        public String textColor;
        public String bgColor;
    }

    public static class Content {
        public String text;
        public String textColor;
    }
}
