package com.dortefen.car.model;

import com.dortefen.car.hybrid.beans.ChangeTabBean;

import java.util.HashMap;
import java.util.List;

/**
 * The native head of the car list page: a list of blocks, each drawn by its "itemtype"
 * (imageAndSearch banner, scrollCate pages, price/title/image rank rows) or, for the operation
 * positions (zhiNengAboveData, zhiNengBelowData), a {@link CarCateOperateInfoBean}.
 */
public class DCarNativeHeadBean implements CarBaseType {

    /** 0 when the head answer is usable */
    public int status = -1;
    /** log fields sent with the list's show log, e.g. the "abtest287" group */
    public HashMap<String, Object> maidian;
    public List<CarBaseType> result;

    /** One head block. */
    public static class NativeInfoBlockBean implements CarBaseType {
        public String itemtype;
        /** banner pictures of an imageAndSearch block */
        public List<DCarBannerItemBean> imageList;
        public String activityPic;
        /** where a tap on the activity picture jumps */
        public String activityAction;
        public String defaultPic;
        /** the two rows of a scrollCate block */
        public List<NativeItemBean> firstlist;
        public List<NativeItemBean> secondlist;
        /** the entries of a rank block */
        public List<NativeRankBean> list;
    }

    /** One entry of a scrollCate page. */
    public static class NativeItemBean implements CarBaseType {
        public String icon;
        public String title;
        public String titlecolor;
        public String actiontype;
        public String logParams;
        /** a jump protocol; when empty, data switches the list tab instead */
        public String action;
        public ChangeTabBean data;
    }

    /** One entry of a rank row. */
    public static class NativeRankBean implements CarBaseType {
        public String icon;
        public String title;
        public String value;
        public String param5864;
        public String actiontype;
        /** a jump protocol; when empty, data switches the list tab instead */
        public String action;
        public ChangeTabBean data;
    }
}
