/*
 * Mutable holder for one recently visited job category. It is filled either through the
 * seven-argument constructor or through the setters, and read back through the getters. updateTime
 * is not a constructor parameter, so it stays 0 until setUpdateTime is called. Nothing is checked
 * or copied, and null values pass straight through.
 */
package com.dortefen.database.client.model;

import java.io.Serializable;

/**
 * A recently visited job category: its name, list url, jump action, list name, type ("all" for
 * a whole parent category) and the parent category's name and url.
 */
public class RecruitRecentBean implements Serializable {
    /**
     * Fixed serialization version, so a stream written by this field layout can be read back by
     * the same layout.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String url;
    private String action;
    private String listName;
    private String type;
    private String parentName;
    private String parentUrl;
    private long updateTime;

    /**
     * Leaves every field null or 0, for callers that fill the bean through the setters.
     */
    public RecruitRecentBean() {
    }

    /**
     * Sets every field except updateTime, in the order shown; swapping two String arguments still
     * compiles, so callers must keep to this order.
     */
    public RecruitRecentBean(String name, String url, String action, String listName, String type,
                             String parentName, String parentUrl) {
        this.name = name;
        this.url = url;
        this.action = action;
        this.listName = listName;
        this.type = type;
        this.parentName = parentName;
        this.parentUrl = parentUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentUrl() {
        return parentUrl;
    }

    public void setParentUrl(String parentUrl) {
        this.parentUrl = parentUrl;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
