/*
 * Merchant block of a car detail page. It holds a title, a MerchantInfo with name, description,
 * action, location and tags, and a separate ShopInfo with ratings, counts, tags, info rows and
 * user rows. MerchantInfo and ShopInfo each use the Button type twice, as button and as
 * floorprice. That one shape therefore serves both a plain button and a floor-price button with
 * its FloorPriceItem list.
 */
package com.dortefen.car.model;

import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

import java.util.List;

/**
 * 车詳情页的商家信息模块
 *
 */
public class CarMerchantInfoBean extends DBaseCtrlBean implements CarBaseType {
    /*
     *    title
     *    merchantInfo 中的声明车，保证车源
     *
     */
    public String title;
    public MerchantInfo merchantInfo;
    /**
     * -------------merchantInfo------------------
     * 字段	类型	必选	描述
     * icon	String
     * name	String	是	商家名字
     * desc	String	否	商家描述
     * button	Json
     * location	Json
     * shopInfo	Json	否	内部留一行商家信息
     */

    public static class MerchantInfo implements CarBaseType {
        public String icon;
        public String name;
        public String desc;
        public String action;
        public Button button;
        public Button floorprice;
        public Location location;
        public List<CarCommonTagBean> tags;
    }

    /**
     * floorprice 中的 info_list对应DCollectContactBarBean.FloorPriceItem
     */
    public ShopInfo shopInfo;

    /**
     * The action here is a CarTransferBean, unlike MerchantInfo's string action and
     * ShopInfoListBean's TransferBean.
     */
    public static class Button implements CarBaseType {
        public String type;
        public String title;
        public CarTransferBean action;
        public List<DCollectContactBarBean.FloorPriceItem> info_list;
    }

    public static class ShopInfo implements CarBaseType {
        public String name;
        public String icon;
        public String desc;
        public String label;
        public String commentscore;
        public String commentcount;
        public String counttext;
        public String defaulttext;
        public Button button;
        public Button floorprice;
        public List<CarCommonTagBean> merchantTags;
        /**
         * Rows that each carry a picture, a title, a TransferBean target and an infoID.
         */
        public List<ShopInfoListBean> infoList;
        public List<UserInfo> userInfos;
    }

    public static class ShopInfoListBean implements CarBaseType {
        public String pic;
        public String title;
        public TransferBean transferBean;
        public String infoID;
    }

    public static class Location implements CarBaseType {
        public String title;
        public String text_color;
    }

    public static class UserInfo implements CarBaseType {
        public String title;
        public String content;
    }


    /**
     * Returns null, so the block reports no type name.
     */
    @Override
    public String getType() {
        return null;
    }
}
