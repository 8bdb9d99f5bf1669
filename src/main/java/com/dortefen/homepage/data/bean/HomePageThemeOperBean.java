package com.dortefen.homepage.data.bean;

import com.dortefen.commons.entity.BaseType;

import java.util.ArrayList;
import java.util.List;

/**
 * The business operation section of the home page: its cards, each a title, subtitle, picture and
 * where it leads.
 */
public class HomePageThemeOperBean implements BaseType {

    public List<Item> items = new ArrayList<>();

    public static class Item implements BaseType {
        public String title;
        public String subtitle;
        public String image;
        public String action;
    }
}
