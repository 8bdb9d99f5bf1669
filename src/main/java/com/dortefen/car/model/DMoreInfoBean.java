package com.dortefen.car.model;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import java.util.List;

/**
 * The "more" menu of the car detail page's title bar: its entries and the unread message count.
 */
public class DMoreInfoBean extends DBaseCtrlBean implements CarBaseType {
    public List<Item> items;
    public int msgCount;

    @Override
    public String getType() {
        return null;
    }

    public static class Item implements CarBaseType {
        public String title;
        public String icon;
        public String action;
    }
}
