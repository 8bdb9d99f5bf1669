package com.dortefen.car.model;

import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

import java.util.List;

/**
 * Paid inspection entries of the detail ("usedCar_paycheck_entrance"): each entry with its
 * title, note and page.
 */
public class DCarDetectionAreaBean extends DBaseCtrlBean implements CarBaseType {
    public List<Item> list;

    @Override
    public String getType() {
        return "usedCar_paycheck_entrance";
    }

    public static class Item extends DBaseCtrlBean implements CarBaseType {
        public String title;
        public String content;
        public TransferBean action;

        @Override
        public String getType() {
            return "usedCar_paycheck_entrance";
        }
    }
}
