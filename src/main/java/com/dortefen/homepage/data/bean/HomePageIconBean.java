package com.dortefen.homepage.data.bean;

import com.dortefen.commons.entity.BaseType;

import java.util.ArrayList;
import java.util.List;

/**
 * An icon group of the home page (the primary, ganji or secondary business entries): each icon
 * with its title, picture and where it leads.
 */
public class HomePageIconBean implements BaseType {

    public List<Icon> icons = new ArrayList<>();

    public static class Icon implements BaseType {
        public String title;
        public String icon;
        public String action;
        public String listname;
    }
}
