/*
 * Holds the right menu as a list of entries plus the answer text it was read from, each entry a
 * set of private fields behind getters and setters. Field names keep their underscores (icon_name,
 * red_icon, sub_item), and the accessors such as getIcon_name and isRed_icon follow them, so
 * renaming a field or accessor changes the property name a bean-based mapper would match. Sub
 * items are left as raw org.json objects for the caller to read.
 */
package com.dortefen.car.model;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * The entries of the car list title bar's right menu.
 */
public class CarRightMenuBean implements CarBaseType {
    /** the answer text the menu was read from */
    private String jsonString;
    /**
     * Null until setResult is called; the setter stores the caller's list itself, not a copy.
     */
    private List<CarRightMenuResultBean> result;

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public List<CarRightMenuResultBean> getResult() {
        return result;
    }

    public void setResult(List<CarRightMenuResultBean> result) {
        this.result = result;
    }

    /**
     * One menu entry: its title, icon, action, location, red mark flag and log types.
     */
    public static class CarRightMenuResultBean implements CarBaseType {
        private String action;
        private String icon_name;
        private String location;
        /**
         * A primitive, so it reads false when nothing sets it.
         */
        private boolean red_icon;
        private String title;
        private String type;
        private String logPageType;
        private String logClickType;
        /**
         * Declared as ArrayList of JSONObject rather than a typed list, so each sub item reaches
         * callers as raw JSON they must read field by field.
         */
        private ArrayList<JSONObject> sub_item;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getIcon_name() {
            return icon_name;
        }

        public void setIcon_name(String icon_name) {
            this.icon_name = icon_name;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public boolean isRed_icon() {
            return red_icon;
        }

        public void setRed_icon(boolean red_icon) {
            this.red_icon = red_icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * A plain getter of the entry's own type field, not a fixed block type.
         */
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLogPageType() {
            return logPageType;
        }

        public void setLogPageType(String logPageType) {
            this.logPageType = logPageType;
        }

        public String getLogClickType() {
            return logClickType;
        }

        public void setLogClickType(String logClickType) {
            this.logClickType = logClickType;
        }

        public ArrayList<JSONObject> getSub_item() {
            return sub_item;
        }

        public void setSub_item(ArrayList<JSONObject> sub_item) {
            this.sub_item = sub_item;
        }
    }
}
