/*
 * Carries a merchant's description area: name, icons and score, tags, bargaining and call actions,
 * a service description, user replies, location, shop info and credit counts. Most top-level
 * fields are public and also have a getter and setter, so a write through either one reaches the
 * same field. The nested classes are plain data holders, and only CreditArea keeps its fields
 * private behind accessors. getType returns the fixed string "scrollerContent".
 */
package com.dortefen.car.model;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DMerchantDescAreaBean extends DBaseCtrlBean implements Serializable {

    public String name;
    public String icon;
    public String score;

    public String merchant_action;
    public String qicon;
    public String vicon;

    /**
     * The list fields here have no initial value and stay null until assigned, so readers must
     * handle null as well as empty.
     */
    public List<CarCommonTagBean> merchantTags; //标签
    public Bargaining bargaining; //议价
    public Call call; //拨打电话
    public List<String> descTags; //车况描述标签

    public Desc desc; //服务介绍
    /**
     * A list of lists, where each inner list is one group of ReplyItem title and content pairs.
     * Nothing here limits how many groups there are or how large they get.
     */
    public List<List< ReplyItem >> userReplyInfo; //用户回复
    public Location location;
    public ShopInfo shopInfo;
    /**
     * Has no getter or setter, unlike the fields above, so it is reached only through the public
     * field.
     */
    public DMerchantDescAreaBean.CreditArea credit_area;

    public String getName() {
        return name;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon( String icon ) {
        this.icon = icon;
    }

    public String getScore() {
        return score;
    }

    public void setScore( String score ) {
        this.score = score;
    }

    public String getMerchant_action() {
        return merchant_action;
    }

    public void setMerchant_action( String merchant_action ) {
        this.merchant_action = merchant_action;
    }

    public List<CarCommonTagBean> getMerchantTags() {
        return merchantTags;
    }

    public void setMerchantTags( List<CarCommonTagBean> merchantTags ) {
        this.merchantTags = merchantTags;
    }

    public Bargaining getBargaining() {
        return bargaining;
    }

    public void setBargaining( Bargaining bargaining ) {
        this.bargaining = bargaining;
    }

    public Call getCall() {
        return call;
    }

    public void setCall( Call call ) {
        this.call = call;
    }

    public List<String> getDescTags() {
        return descTags;
    }

    public void setDescTags( List<String> descTags ) {
        this.descTags = descTags;
    }

    public Desc getDesc() {
        return desc;
    }

    public void setDesc( Desc desc ) {
        this.desc = desc;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation( Location location ) {
        this.location = location;
    }

    public ShopInfo getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo( ShopInfo shopInfo ) {
        this.shopInfo = shopInfo;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this bean.
     */
    public List<List<ReplyItem>> getUserReplyInfo() {
        return userReplyInfo;
    }

    public void setUserReplyInfo( List<List<ReplyItem>> userReplyInfo ) {
        this.userReplyInfo = userReplyInfo;
    }

    public String getQicon() {
        return qicon;
    }

    public void setQicon( String qicon ) {
        this.qicon = qicon;
    }

    public String getVicon() {
        return vicon;
    }

    public void setVicon( String vicon ) {
        this.vicon = vicon;
    }

    /**
     * Returns the same fixed type string as the other area beans in this package.
     */
    @Override
    public String getType() {
        return "scrollerContent";
    }

    public static final class MerchantTag implements Serializable {
        public String title;
        public String bgColor;
        public String textColor;
        public String borderColor;
    }

    /**
     * Title, icon and action strings for the bargaining entry; the action is kept as a raw string,
     * not a TransferBean.
     */
    public static final class Bargaining implements Serializable {
        public String title;
        public String icon;
        public String action;
    }

    /**
     * Type, title and action strings for the call entry; the action is a raw string.
     */
    public static final class Call implements Serializable {
        public String type;
        public String title;
        public String action;

    }

    /**
     * Holds the description both as one content string and as a new_content list of ReplyItem
     * pairs, with tags and the moreText and lessText strings. This class does not choose between
     * content and new_content.
     */
    public static final class Desc implements Serializable {
        public String content;
        public ArrayList<ReplyItem> new_content;
        public List<CarCommonTagBean> tags;
        public String moreText;
        public String lessText;


    }

    /**
     * Title, icon and content of the location row, with mapAction kept as a raw string.
     */
    public static final class Location implements Serializable {
        public String locTitle;
        public String locIcon;
        public String locContent;
        public String mapAction;
    }

    public static final class ReplyItem implements Serializable {
        public String title;
        public String content;

    }

    public static final class ShopInfo implements Serializable {
        public String icon;
        public String label;
        public String title;
        public String action;
    }

    /**
     * Keeps its four parts private, so callers go through the getters and setters. commentCount
     * has the RecentScoreBean type, the same as recentscore, not CountBean.
     */
    public static class CreditArea implements Serializable {
        private CountBean goodCount;
        private CountBean badCount;

        private RecentScoreBean recentscore;
        private RecentScoreBean commentCount;


        public RecentScoreBean getRecentscore() {
            return recentscore;
        }

        public void setRecentscore(RecentScoreBean recentscore) {
            this.recentscore = recentscore;
        }

        public RecentScoreBean getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(RecentScoreBean commentCount) {
            this.commentCount = commentCount;
        }

        public CountBean getGoodCount() {
            return goodCount;
        }

        public void setGoodCount(CountBean goodCount) {
            this.goodCount = goodCount;
        }

        public CountBean getBadCount() {
            return badCount;
        }

        public void setBadCount(CountBean badCount) {
            this.badCount = badCount;
        }


        /**
         * A title plus a background colour kept as text; the colour is not parsed here.
         */
        public static class CountBean implements CarBaseType {

            public String title;
            public String bgcolor;

        }

        /**
         * A title, text and a text colour string; recentscore and commentCount both use this type.
         */
        public static class RecentScoreBean implements CarBaseType{
            public String title;
            public String text;
            public String text_color;

        }

    }
}
