/*
 * Card-style header data: a sale flag, icon, publish time, title info, price entries, tags, phone,
 * ad area, cost-performance block, gujia_info, comment tag and an image area bean. Every member is
 * a public field with no logic. Only getType has code, and it returns scrollerContent.
 */
package com.dortefen.car.model;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 卡片式头部信息，只供 ctrl 内使用
 */
public class DCarCardHeadBean extends DBaseCtrlBean implements BaseType, Serializable {

    /**
     * 案例专用字段, 是否售出
     */
    public boolean isSaled;

    public String icon;

    public String pub_time;

    public TitleInfoBean titleInfo;

    public static class TitleInfoBean implements BaseType, Serializable {
        public String hot_icon;
        public String title;
        public String isfxc;
    }

    public CostPerformance costPerformance;

    public PhoneInfo phoneInfo;

    public CardADAreaBean cardADArea;

    /**
     * Declared as ArrayList rather than List, so only an ArrayList can be assigned.
     */
    public ArrayList<CarCommonTagBean> tags;

    public DCarImageAreaBean imageCtrlBean;

    /**
     * Holds image addresses, a title, an action and a xingjiabi_text string.
     */
    public GujiaInfo gujia_info;

    public static class GujiaInfo implements CarBaseType{
        public String leftPic;
        public String picUrl;
        public String title;
        public String rightPic;
        public TransferBean action;
        public String xingjiabi_text;
    }

    public CommentTagBean commentTagBean;

    public String title;

    public String text;

    /**
     * Price entries, each with a text, a unit, a p string and a questionStr.
     */
    public List<PriceInfoBean> priceInfos;

    public static class CardADAreaBean implements BaseType, Serializable {
        public String img;
        public String title;
        public TransferBean actionBean;
    }

    public static class PriceInfoBean implements BaseType, Serializable {
        public String text;
        public String unit;
        public String p;
        public String questionStr;
    }

    public static class CommentTagBean implements BaseType, Serializable {
        public String text;
        public String color;
        public String bgcolor;
        public String bdcolor;
    }

    /**
     * Phone block with a number, a picture, a title, an action, a directShowABTest string and its
     * own tag.
     */
    public static class PhoneInfo implements BaseType, Serializable {
        public String phonenum;
        public String picUrl;
        public String title;
        public TransferBean actionBean;
        public String directShowABTest;
        public CarCommonTagBean tag;
    }

    /**
     * Carries its own show and click log strings alongside a tag and an action.
     */
    public static class CostPerformance implements BaseType, Serializable {
        public String title;
        public CarCommonTagBean tag;
        public TransferBean action;
        public String clickLog;
        public String showLog;
    }


    /**
     * Fixed value shared with DCarBaoZhangBean.getType.
     */
    @Override
    public String getType() {
        return "scrollerContent";
    }
}
