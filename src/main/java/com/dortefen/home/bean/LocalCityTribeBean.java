package com.dortefen.home.bean;

import com.dortefen.commons.entity.BaseType;

import java.util.List;

/**
 * The local-city community (tribe) module of the discover page: its rows.
 */
public class LocalCityTribeBean implements BaseType {
    public List<TribleItem> data;

    /**
     * One community row: title, subtitle, three member faces, the label on the right, where it
     * leads and its comma-separated log parameters.
     */
    public static class TribleItem implements BaseType {
        public String title;
        public String subtitle;
        public List<String> faceImgs;
        public String rightlabel;
        public String action;
        public String logParam;
    }
}
