package com.dortefen.homepage.data.bean;

import com.dortefen.commons.entity.BaseType;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The news section of the home page: notifications (the newest is shown), the town entry shown
 * when there is no notification, and the rotating hot headlines.
 */
public class HomePageNewsBean implements BaseType {

    public List<Notification> notifications;
    public TownNews town_news;

    /** A notification line: icon, title, subtitle, where it leads, and its log fields. */
    public static class Notification implements BaseType {
        public String icon;
        public String title;
        public String subtitle;
        public String action;
        public String listname;
        public String scene;
    }

    /** The entry to a town home: the town and its message. */
    public static class TownNews implements BaseType {
        public String id;
        public String name;
        public String msg;
        public String dirname;
        public String pyname;
        public String needback;
        public String wbcid;
    }

    /** The hot headlines with their icon and whether the red dot shows (1). */
    public static class HotNews implements BaseType {
        public ArrayList<Hot> list;
        public BuryIcon bury_icon;
        public int red_dot;
    }

    public static class BuryIcon implements BaseType {
        public String icon;
    }

    /** One headline, where it leads, and its log data. */
    public static class Hot implements BaseType {
        public String title;
        public String targetAction;
        public JSONObject wuxian_data;
    }
}
