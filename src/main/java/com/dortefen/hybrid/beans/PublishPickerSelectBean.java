/*
 * Describes the pub_picker_input call, a tabbed wheel picker on the publish page. TabSelectData
 * holds the tabs together with the colours, the tab selected at open, the category, the blank-tap
 * rule, the confirm button and logging info. Each TabInfoBean supplies either one tab's wheel
 * columns as dataSource or a two-level tree of SubTabInfoBean as dataSource2. Per the class note,
 * each tab's pick is written back into defaultSelect, defaultSelectValue and defaultValue.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

import java.util.List;

/**
 * pub_picker_input：发布页的页签滚轮选择 {tabSelectData:{tabDatas:[...], selectColor, dataArrSel, cateId,
 * blankCancle, sureButton:{color}, maiDianLog:{pageType}}, forceShowHeader, callback}。
 * 每个页签的选择写回 defaultSelect（文字）、defaultSelectValue（值）和 defaultValue（显示文字）。
 */
public class PublishPickerSelectBean extends ActionBean {

    public static final String ACTION = "pub_picker_input";

    /**
     * Holds the whole tab set. Without it the call carries no tabs.
     */
    public TabSelectData tabSelectData;
    /** 只有一个页签时也显示页签头 */
    public boolean forceShowHeader;
    public String callback;

    /**
     * Always built with ACTION; the caller does not pass an action name.
     */
    public PublishPickerSelectBean() {
        super(ACTION);
    }

    @Override
    public String help() {
        return "pub_picker_input: {tabSelectData:{tabDatas:[{type, title, suggestHint, dataSource, valueList,"
                + " dataSource2, showSubList, unit, step, defaultSelect, defaultValue}], selectColor, dataArrSel,"
                + " cateId, blankCancle, sureButton:{color}, maiDianLog:{pageType}}, forceShowHeader, callback}";
    }

    /**
     * Settings shared by all tabs of one picker.
     */
    public static class TabSelectData {
        public List<TabInfoBean> tabDatas;
        /** 选中页签的文字颜色 */
        public String selectColor;
        /** 打开时选中的页签 */
        public int dataArrSel;
        public String cateId;
        /** "1"：点空白处只关闭，不回传 */
        public String blankCancle;
        public SureButton sureButton;
        public MaiDianLog maiDianLog;
    }

    public static class SureButton {
        public String color;
    }

    public static class MaiDianLog {
        public String pageType;
    }

    /**
     * One tab. Per its type and showSubList, the tab is drawn from dataSource with one column per
     * wheel, or from dataSource2 as a left/right pair of wheels.
     */
    public static class TabInfoBean {
        /** "floor"、"calltime" 等，其它按 dataSource 每列一个滚轮 */
        public String type;
        /** 页签头上的名字 */
        public String title;
        public String suggestHint;
        /** 每个滚轮一列文字 */
        public List<List<String>> dataSource;
        /** 页面给出的各项对应值 */
        public List<String> valueList;
        /** 两级（左右两个滚轮）数据，showSubList 时使用 */
        public List<SubTabInfoBean> dataSource2;
        public boolean showSubList;
        /** 每个滚轮的显示格式，如 "%d室" */
        public List<String> unit;
        public int step;
        /**
         * Text chosen on each wheel, one entry per wheel.
         */
        public List<String> defaultSelect;
        /**
         * Values that match defaultSelect entry by entry.
         */
        public List<String> defaultSelectValue;
        /**
         * The single text shown for this tab's current pick.
         */
        public String defaultValue;
    }

    /**
     * One entry of the two-level data; subList holds the right-hand wheel's entries for this
     * left-hand entry.
     */
    public static class SubTabInfoBean {
        public String text;
        public String value;
        public List<SubTabInfoBean> subList;
    }
}
