package com.dortefen.homepage.data.bean;

import com.dortefen.commons.entity.BaseType;

import java.util.ArrayList;
import java.util.List;

/**
 * The "guess you like" section of the home page: its title and the recommended entries.
 */
public class HomePageRecommendBean implements BaseType {

    public String title;

    public List<Item> items = new ArrayList<>();

    public static class Item implements BaseType {
        public String title;
        public String subtitle;
        public String image;
        public String action;
        public String listname;
    }
}
