/*
 * Gathers the bottom contact bar's parts, each a nested bean with its own fields, plus
 * collectItemBeans, which holds the buttons under the shared DBaseCtrlBean type. Every nested bean
 * that extends DBaseCtrlBean returns null from getType, while FloorPriceItem, VideoDialogInfo and
 * VideoToastInfo are plain value holders that sit inside them. FloorPrice is also used by the car
 * detail subscribe area, so changing its fields affects both.
 */
package com.dortefen.car.model;

import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import java.util.List;
import java.util.Map;

/**
 * 二手车详情页底部联系栏：收藏、对比、底价、砍价、视频看车、微聊、电话，以及栏上方的商家条
 */
public class DCollectContactBarBean extends DBaseCtrlBean implements CarBaseType {
    /** the small buttons of the bar, in order */
    public List<DBaseCtrlBean> collectItemBeans;
    public CollectInfo collectInfo;
    public CompareInfo compareInfo;
    public ConcernInfo concernInfo;
    public FloorPrice floorprice;
    public Bargaining bargaining;
    public VideoInfo videoInfo;
    public BangBangInfo bangBangInfo;
    public TelInfo telInfo;
    /**
     * All part fields start null and stay null if nothing fills them, so readers must check each
     * one.
     */
    public DBottomMerchantBean dBottomMerchantBean;

    @Override
    public String getType() {
        // Returns null here too, so neither the bar nor any of its parts names a block type.
        return null;
    }

    public static class CollectInfo extends DBaseCtrlBean implements CarBaseType {
        public String title;

        @Override
        public String getType() {
            return null;
        }
    }

    public static class CompareInfo extends DBaseCtrlBean implements CarBaseType {
        public String title;
        public TransferBean transferBean;

        @Override
        public String getType() {
            return null;
        }
    }

    public static class ConcernInfo extends DBaseCtrlBean implements CarBaseType {
        /** how many people follow the car, as digits */
        public String concerns;
        public String title;

        @Override
        public String getType() {
            return null;
        }
    }

    public static class FloorPrice extends DBaseCtrlBean implements CarBaseType {
        public String icon;
        public String title;
        public String type;
        /** "true" shows the corner mark on the button */
        public String showcorner;
        public TransferBean transferBean;
        /**
         * The cars listed under the floor price entry; each item carries a car's ids, text, price,
         * picture and an address with its request type and parameters.
         */
        public List<FloorPriceItem> info_list;

        @Override
        public String getType() {
            return null;
        }
    }

    public static class FloorPriceItem implements CarBaseType {
        public String infoId;
        public String userId;
        public String title;
        public String price;
        public String miaoshu;
        public String picUrl;
        public String priceUnit;
        public String url;
        public String requesttype;
        /**
         * Name/value string pairs kept beside url and requesttype.
         */
        public Map<String, String> data;
    }

    public static class Bargaining extends DBaseCtrlBean implements CarBaseType {
        public String title;
        public String action;

        @Override
        public String getType() {
            return null;
        }
    }

    public static class VideoInfo extends DBaseCtrlBean implements CarBaseType {
        public String title;
        public String showcorner;
        public String userid;
        public String usersource;
        /**
         * dialogInfo holds the dialog texts and toastInfo the toast timing and place; both are
         * plain holders with no getType.
         */
        public VideoDialogInfo dialogInfo;
        public VideoToastInfo toastInfo;

        @Override
        public String getType() {
            return null;
        }
    }

    public static class VideoDialogInfo implements CarBaseType {
        public String title;
        public String wificontent;
    }

    public static class VideoToastInfo implements CarBaseType {
        /** seconds the toast stays, as digits */
        public String duration;
        /** seconds before it shows, as digits */
        public String delay;
        public String lat;
        public String lon;
    }

    public static class BangBangInfo extends DBaseCtrlBean implements CarBaseType {
        public String title;
        public String icon;
        /**
         * A raw org.json object, kept unparsed beside the string ids.
         */
        public org.json.JSONObject imJson;
        public String rootcateid;
        public String status;
        public String uid;
        public String usertype;
        public TransferBean transferBean;

        @Override
        public String getType() {
            return null;
        }
    }

    public static class TelInfo extends DBaseCtrlBean implements CarBaseType {
        public String title;
        public String icon;
        public String phonenum;
        /**
         * A primitive, so it reads false when unset; showTips holds the tip text.
         */
        public boolean isShowTips;
        public String showTips;

        @Override
        public String getType() {
            return null;
        }
    }

    public static class DBottomMerchantBean extends DBaseCtrlBean implements CarBaseType {
        public String name;
        public String icon;
        /**
         * Kept as text, while CompareInfo and BangBangInfo carry their jump as a TransferBean.
         */
        public String merchant_action;

        @Override
        public String getType() {
            return null;
        }
    }
}
