package com.dortefen.car.model;

import java.util.ArrayList;

/**
 * 车300 - 优惠券
 **/
public class CarListCouponBean implements CarBaseType {

    /**
     * Response status. Coupon has its own code and msg fields with different meanings.
     */
    public int code;
    public String msg;
    public Data data;

    /**
     * Not static, unlike Coupon, so an instance needs an enclosing CarListCouponBean.
     */
    public class Data implements CarBaseType {
        public String title; // 标题
        public String content; // 车市归来宠粉特惠券包标题
        public String jumpAction; // 可以查看你的优惠券url
        public ArrayList<Coupon> coupons; // 优惠券信息
    }

    public static class Coupon implements CarBaseType {
        public String buttonText; // 立即使用按钮文字
        public String actionUrl; // 立即使用按钮跳转链接
        public String price; // 面值
        public String unit; // 单位
        public String desc; // 优惠券描述
        public String validityDate; // 使用有效期
        public String code; // 优惠券 code
        public String msg; // title 中的文案

        public String iconReceived; // 领取成功图标
        /**
         * Defaults to false until it is set.
         */
        public boolean hasReceieved; // 用户是否领取
        public String title; // 领取黄色按钮文字
        public String campaignId; // 活动id
    }
}
