/*
 * Holds a list of base info entries, each with a title, content, a colour string and a
 * TransferBean action. The bean and its entries both implement CarBaseType, and getType returns
 * "scrollerContent".
 */
package com.dortefen.car.model;

import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

import java.util.List;

public class DNewBaseInfoAreaBean extends DBaseCtrlBean implements CarBaseType {
    /**
     * Has no initial value and stays null until assigned.
     */
    public List<DItemBean> items_base;

    public static class DItemBean implements CarBaseType {
        public String title;
        public String content;
        public String color;
        public TransferBean action;
    }

    @Override
    public String getType() {
        return "scrollerContent";
    }
}
