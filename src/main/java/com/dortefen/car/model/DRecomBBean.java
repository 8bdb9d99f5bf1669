/*
 * Holds a block of similar listings: a title, a jump action, a view type, tracking strings, and
 * rows that pair a left Item with a right Item. Row is itself a DBaseCtrlBean, so the block and
 * each row both return "scrollerContent" from getType. Items keep the listing data as plain
 * strings, plus TagItem tags and a TransferBean action.
 */
package com.dortefen.car.model;

import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

import java.util.ArrayList;

/**
 * 类似信息
 *
 */
public class DRecomBBean extends DBaseCtrlBean {

    public String showLog;

    /**
     * Has no initial value and stays null until assigned; nothing here requires a Row to have both
     * leftItem and rightItem.
     */
    public ArrayList<Row> rows;
    /**
     * 数据来源埋点
     */
    public String templateDataSur;
    /**
     * 组件标题
     */
    public String title;
    /**
     * 跳转
     */
    public TransferBean transferBean;
    /**
     * 展示方式
     */
    public String viewType;

    /**
     * Extends DBaseCtrlBean on its own, so each row answers getType itself, with the same fixed
     * string as the outer bean.
     */
    public static class Row extends DBaseCtrlBean {
        public Item leftItem;
        public Item rightItem;

        @Override
        public String getType() {
            return "scrollerContent";
        }

        public static class Item {
            /**
             * 日期文字
             */
            public String buyTime;
            /**
             * 展示计数 埋点
             */
            public String countType;
            /**
             * 点击埋点
             */
            public String clickLog;

            public String infoId;

            public String picUrl;

            /**
             * The price digits and priceUnit are separate strings; nothing here parses or joins
             * them.
             */
            public String priceNum;
            /**
             * 价格单位
             */
            public String priceUnit;
            /**
             * 日期文本
             */
            public String publishTime;

            public String recType;

            /**
             * Kept as text, like the other listing values, with no unit handling in this class.
             */
            public String runDistance;
            /**
             * 标签区
             */
            public java.util.ArrayList<TagItem> tags;

            public String url;

            public String userId;
            /**
             * 数据来源埋点
             */
            public String infoSource;
            /**
             * 数据来源埋点
             */
            public String templateDataSur;
            /**
             * 详情标题
             */
            public String title;

            /**
             * 该信息的跳转
             */
            public TransferBean action;

            /**
             * The border, stroke and text colours are strings; this class does not parse them.
             */
            public static class TagItem {
                public String borderColor;
                public String strokeColor;
                public String text;
                public String textColor;
            }
        }
    }

    @Override
    public String getType() {
        return "scrollerContent";
    }
}
