/*
 * Holds a list of car info entries and one payment entry, which share the DItemBean shape. Each
 * entry has top and bottom text, an isJRCS string, a TransferBean action and click and show log
 * strings. getType returns "scrollerContent".
 */
package com.dortefen.car.model;

import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

import java.util.List;

public class DNewBuyCarInfoAreaBean extends DBaseCtrlBean implements CarBaseType {
    public List<DItemBean> carinfo;
    public DNewBuyCarInfoAreaBean.DItemBean payment;


    public static class DItemBean implements CarBaseType {

        public String topinfo;
        public String bottominfo;
        public String isJRCS;
        public TransferBean actionBean;

        public String clicklog;
        public String showlog;

    }

    @Override
    public String getType() {
        return "scrollerContent";
    }

}
