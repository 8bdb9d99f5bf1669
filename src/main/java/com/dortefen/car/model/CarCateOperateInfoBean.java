/*
 * Describes a resource-slot block: lists of FirstData and SereveData entries plus itemtype,
 * styleType and personCate strings. Each FirstData entry carries OperateData details. Each
 * SereveData entry carries a picture, text styling and colour values. Both end in an actionType, a
 * ChangeTabBean and an action string.
 */
package com.dortefen.car.model;

import com.dortefen.car.hybrid.beans.ChangeTabBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

import java.util.List;

/**
 * 资源位信息
 **/
public class CarCateOperateInfoBean extends DBaseCtrlBean implements CarBaseType {

    public List<FirstData> shallowList;
    public List<SereveData> sereveList;
    public String itemtype;
    public String styleType;
    public String personCate;
    public List<SereveData> list;

    /**
     * Returns null rather than a type name.
     */
    @Override
    public String getType() {
        return null;
    }

    /**
     * SereveData is the entry type of both sereveList and list. Its sizes and colours are kept as
     * strings and are not parsed here.
     */
    public static class SereveData implements CarBaseType {
        public String pic;
        public String title;
        public String titleSize;
        public String titleColor;
        public String subTitle;
        public String subTitleSize;
        public String subTitleColor;
        public String color;
        public String tocolor;
        public String fromcolor;
        public String textcolor;
        public String actionType;
        public ChangeTabBean data;
        public String action;
        public String icon;
        public String backgroundImage;
    }

    public static class OperateData implements CarBaseType {
        public String text;
        public String pic;
        public String attentionNum;
        public String attentionUnit;
    }

    public static class FirstData implements CarBaseType {
        public String title;
        public String subTitle;
        public List<OperateData> detailInfos;
        public String actionType;
        public ChangeTabBean data;
        public String action;
    }
}
