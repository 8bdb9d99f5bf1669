/*
 * Holds the response for the review options: a result flag and message, the option list,
 * recommended listings, and display texts and image strings. It implements BaseType instead of
 * extending DBaseCtrlBean, so it has no getType. No field has logic or a default beyond Java's.
 */
package com.dortefen.car.model;

import com.dortefen.commons.entity.BaseType;

import java.util.List;

/**
 * description ：点评选项数据bean
 */
public class DianpingBean implements BaseType {
    public boolean result;
    public String msg;
    /**
     * Neither list has an initial value, so both are null when unset rather than empty.
     */
    public List<DianpingItem> items;
    public List<RecommendItem> recommendItems;
    public String errorText;
    public String unClearText;
    public String unTruthText;
    public String subtitle;
    public String title;
    public String dpTips;
    public String reTips;
    public String xujiaTitle;
    public String dontknow_highlight_small_img;
    public String dontknow_img;
    public String xujia_highlight_img;
    public String xujia_img;
    public String abTest349;
    public String xujia_content_tips;
    public String dontknow_content_tips;
    public String insertKey;
    /**
     * A plain long that is 0 when unset; this class states no unit.
     */
    public long delayTime;
    public String appealState;

    public static class DianpingItem{
        public String id;
        public String text;
    }

    /**
     * One recommended listing; detailAction stays a raw string rather than a TransferBean.
     */
    public static class RecommendItem {
        public String full_path;
        public String title;
        public String picUrl;
        public String price;
        public boolean isBiz;
        public boolean shiPin;
        public String infoLog;
        public String infoId;
        public String userId;
        public String detailAction;//跳转详情地址
    }
}
