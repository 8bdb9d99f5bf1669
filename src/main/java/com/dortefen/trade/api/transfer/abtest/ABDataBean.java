/*
 * Holds the parsed routing table: a result code and items looked up by mark. Until setCode(0) is
 * called, the table reports no success.
 */
package com.dortefen.trade.api.transfer.abtest;

import java.util.HashMap;
import java.util.Map;

/**
 * The AB routing table ("ab/routingtable"): for each AB mark a jump can carry, the experiment the
 * user is in.
 */
public class ABDataBean {

    /**
     * Stays at -1 until set, so a table never given a code is not successful.
     */
    private int code = -1;
    private final Map<String, ABItemBean> items = new HashMap<>();

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void putItem(ABItemBean item) {
        // Items without a mark are dropped, and a second item with the same mark replaces the
        // first.
        if (item != null && item.getMark() != null) {
            items.put(item.getMark(), item);
        }
    }

    public ABItemBean getItem(String mark) {
        // Returns null for a null mark or an unknown one.
        return mark == null ? null : items.get(mark);
    }

    public static class ABItemBean {
        private String mark;
        private String layer;
        private String experiment;
        private String scheme;

        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public String getLayer() {
            return layer;
        }

        public void setLayer(String layer) {
            this.layer = layer;
        }

        public String getExperiment() {
            return experiment;
        }

        public void setExperiment(String experiment) {
            this.experiment = experiment;
        }

        /**
         * The experiment group the user is in.
         */
        public String getScheme() {
            // Returned as set, possibly null for an item whose scheme was never set.
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }
    }
}
