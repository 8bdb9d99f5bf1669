/*
 * Holds a deposit payment banner: title, subtitle and pay button texts, each with its colour
 * strings, and a TransferBean action. getType returns "scrollerContent".
 */
package com.dortefen.car.model;

import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

/**
 * Description 定金支付活动
 *
 */
public class DPayEarnestBean extends DBaseCtrlBean implements CarBaseType {

    public String title;
    public String titleColor;
    public String titleBgColor;
    public String subtitle;
    public String subTitleColor;
    public String subTitleBgColor;
    public String payBtnTitle;
    public String payBtnTitleColor;
    public String payBtnBgColor;
    public TransferBean actionBean;

    @Override
    public String getType() {
        return "scrollerContent";
    }

}
