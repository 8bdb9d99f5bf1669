package com.dortefen.wubaplatformservice.search.bean;

import java.util.ArrayList;

/**
 * The bottom entrance bar of a list page, as handed to other modules.
 */
public class BottomEnteranceBean {
    public String jsonString;
    public ArrayList<ItemBean> listData;

    public static class ItemBean {
        public String action;
        public String icon_name;
        public String icon_url;
    }
}
