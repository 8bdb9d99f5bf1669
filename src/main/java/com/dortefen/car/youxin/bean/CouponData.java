/*
 * Holds two server values as plain strings, with no parsing or checks.
 */
package com.dortefen.car.youxin.bean;

import com.dortefen.car.model.CarBaseType;

/**
 * 金融/优惠券数据：期供价、活动结束时间（毫秒，字符串）
 */
public class CouponData implements CarBaseType {
    private String qh_price;
    /**
     * The end time stays a string here, so any comparison with a clock must first parse it into a
     * number.
     */
    private String end_time;

    public String getQh_price() {
        return qh_price;
    }

    public void setQh_price(String qh_price) {
        this.qh_price = qh_price;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
