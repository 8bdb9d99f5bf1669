/*
 * Mutable value holder for one saved filter, with a getter and setter per field and no other
 * logic. Setters store exactly what they are given, with no checks or normalisation, so callers
 * that fill and read the bean handle null and empty values themselves. String fields start as null
 * and the two numeric fields as 0 until set. The class uses Java serialization, so every field
 * type added here must also be serializable.
 */
package com.dortefen.database.client.model;

import java.io.Serializable;

/**
 * A saved filter of a list page: a row of the recent sift table (see
 * UserActionDBProvider.RECENT_SIFT_COLUMNS). update is 1 when the list has new posts for it.
 */
public class RecentSiftBean implements Serializable {
    /**
     * Fixed serialization version: Java serialization accepts a stream written with the same
     * value, so adding a field keeps old streams readable, while an incompatible change such as a
     * new field type needs a new value.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String listKey;
    private String title;
    private String content;
    private String url;
    /**
     * Stays 0 until setUpdateTime is called, so a bean built without it reads 0.
     */
    private long updateTime;
    private String sync;
    private String params;
    private String filterParams;
    private String subParams;
    private String cateName;
    private String cateID;
    private String cityDir;
    private String metaAction;
    private String detailsJson;
    /**
     * Kept as an int rather than a boolean and defaults to 0 in a new bean.
     */
    private int update;
    private String newFilter;
    private String picState;
    private String fullPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getListKey() {
        return listKey;
    }

    public void setListKey(String listKey) {
        this.listKey = listKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getSync() {
        return sync;
    }

    public void setSync(String sync) {
        this.sync = sync;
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

    public String getSubParams() {
        return subParams;
    }

    public void setSubParams(String subParams) {
        this.subParams = subParams;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getCateID() {
        return cateID;
    }

    public void setCateID(String cateID) {
        this.cateID = cateID;
    }

    public String getCityDir() {
        return cityDir;
    }

    public void setCityDir(String cityDir) {
        this.cityDir = cityDir;
    }

    public String getMetaAction() {
        return metaAction;
    }

    public void setMetaAction(String metaAction) {
        this.metaAction = metaAction;
    }

    public String getDetailsJson() {
        return detailsJson;
    }

    public void setDetailsJson(String detailsJson) {
        this.detailsJson = detailsJson;
    }

    /**
     * Despite the is prefix this returns the stored int unchanged, so callers compare it with a
     * number rather than use it as a boolean.
     */
    public int isUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public String getNewFilter() {
        return newFilter;
    }

    public void setNewFilter(String newFilter) {
        this.newFilter = newFilter;
    }

    public String getPicState() {
        return picState;
    }

    public void setPicState(String picState) {
        this.picState = picState;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }
}
