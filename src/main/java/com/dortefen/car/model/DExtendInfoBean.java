/*
 * Holds the detail page's extend block as an ordered list of key/value items and reports its type
 * as "extend".
 */
package com.dortefen.car.model;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail page's "extend" block: key/value items of the car source (e.g. "infolog").
 */
public class DExtendInfoBean extends DBaseCtrlBean implements CarBaseType {

    /**
     * Starts as an empty list, so getItems returns an empty list rather than null unless the
     * public field is replaced.
     */
    public List<Item> items = new ArrayList<>();

    public List<Item> getItems() {
        return items;
    }

    @Override
    public String getType() {
        return "extend";
    }

    public static class Item implements CarBaseType {

        public String key;

        public String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
