/*
 * Holds the title, image, icon, description, button text and target address for a coupon shown in
 * a dialog. getType returns null, so no type name is reported.
 */
package com.dortefen.car.model;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

import java.io.Serializable;

/**
 * 车300优惠券bean，用于点击分享后弹框的展示
 **/
public class CarCouponBean extends DBaseCtrlBean implements Serializable {
    public String title; // 优惠券标题
    public String titleImg;
    public String icon; // 券图标
    public String desc; // 描述
    public String buttonText; // 按钮文字
    public String actionUrl; // 跳转地址

    @Override
    public String getType() {
        return null;
    }
}
