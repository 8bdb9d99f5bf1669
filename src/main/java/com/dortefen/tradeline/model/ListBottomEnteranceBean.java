package com.dortefen.tradeline.model;

import java.util.ArrayList;

/**
 * The entrance bar at the bottom of a list page: its entries and the config text it came from.
 */
public class ListBottomEnteranceBean {
    public String jsonString;
    public ArrayList<ItemBean> listData;

    public static class ItemBean {
        public String action;
        public String icon_name;
        public String icon_url;
    }
}
