/*
 * Holds a list page's meta data as private fields with getters and setters and no logic.
 * MetaDataParser fills it: json and originalJson both get the raw response text, params and
 * filterParams get their JSON text or "" when absent, and tabDataBeans gets one entry per tab
 * object.
 */
package com.dortefen.tradeline.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The meta data of a list page: its category, params and tabs; json is the response as cached.
 */
public class MetaBean implements Serializable {

    /**
     * Fields start null, and notSaveFoot false, until a setter runs.
     */
    private String status;
    private String msg;
    private String cateFullpath;
    private String params;
    private String filterParams;
    private String json;
    private String originalJson;
    private boolean notSaveFoot;
    /**
     * Stays null when the response has no tabs array but is an empty list for an empty one, so
     * readers can meet either.
     */
    private ArrayList<TabDataBean> tabDataBeans;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCateFullpath() {
        return cateFullpath;
    }

    public void setCateFullpath(String cateFullpath) {
        this.cateFullpath = cateFullpath;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getFilterParams() {
        return filterParams;
    }

    public void setFilterParams(String filterParams) {
        this.filterParams = filterParams;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public boolean isNotSaveFoot() {
        return notSaveFoot;
    }

    public void setNotSaveFoot(boolean notSaveFoot) {
        this.notSaveFoot = notSaveFoot;
    }

    public ArrayList<TabDataBean> getTabDataBeans() {
        return tabDataBeans;
    }

    /**
     * Stores the caller's list itself; later changes to it show through the getter.
     */
    public void setTabDataBeans(ArrayList<TabDataBean> tabDataBeans) {
        this.tabDataBeans = tabDataBeans;
    }
}
