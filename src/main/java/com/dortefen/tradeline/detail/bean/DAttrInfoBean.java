package com.dortefen.tradeline.detail.bean;

import java.util.ArrayList;

/**
 * The "baseItem" area of a detail page: the info's attributes, name and value.
 */
public class DAttrInfoBean extends DBaseCtrlBean {
    public String title;
    public ArrayList<Attr> attrs = new ArrayList<>();

    @Override
    public String getType() {
        return "baseItem";
    }

    public static class Attr {
        public String name;
        public String value;
    }
}
