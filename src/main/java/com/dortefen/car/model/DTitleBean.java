/*
 * Holds the title area: title, description, publish time, condition tags, and three sub-objects
 * for the new-car price, the selling price and the reference value. The sub-objects are plain
 * holders, and price strings are kept as given. getType returns "scrollerContent".
 */
package com.dortefen.car.model;

import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

import java.util.List;

/**
 * <p>
 * Description ：标题区
 */
public class DTitleBean extends DBaseCtrlBean {

    /**
     * 车型标题
     */
    public String title;
    /**
     * 信息描述
     */
    public String infoDesc;
    /**
     * 发布时间
     */
    public String publishTime;
    /**
     * 车况信息
     */
    public List<CarCommonTagBean> car_tags;

    /**
     * 新车价格
     */
    public NewCar newCar;
    /**
     * 售价
     */
    public PriceInfo priceInfo;
    /**
     * 参考价格
     */
    public ValueReport valueReport;

    @Override
    public String getType() {
        return "scrollerContent";
    }

    /**
     * 新车价格
     */
    public static class NewCar {

        public String title;
        public TransferBean transferBean;
    }

    /**
     * 参考价格
     */
    public static class ValueReport {

        public String title;
        public TransferBean transferBean;
        /**
         * Kept as a string as received; no arithmetic is done on it here.
         */
        public String refenPrice;

    }

    /**
     * 售价
     */
    public static class PriceInfo {

        /**
         * Price, description and unit stay separate strings; no formatting is done here.
         */
        public String price;
        public String desc;
        public String unit;

    }
}
