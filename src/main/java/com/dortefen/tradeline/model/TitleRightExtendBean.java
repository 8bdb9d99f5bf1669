package com.dortefen.tradeline.model;

import java.util.ArrayList;

/**
 * The extra buttons at the right of a list page's title bar.
 */
public class TitleRightExtendBean {
    public ArrayList<Item> items;

    public static class Item {
        public String action;
        public String iconName;
        public String location;
        public boolean redIcon;
        public String title;
    }
}
