/*
 * Plain holder for one list answer: status and msg beside the list page, filter bar and map
 * markers. Each field is set and read through its own accessor with no checks, so every field is
 * null until a parser sets it.
 */
package com.dortefen.tradeline.model;

/**
 * What one list request answers: the list page, its filter bar and (map mode) its markers.
 */
public class BaseListBean {

    /**
     * The status is kept as text, not as a number.
     */
    private String status;
    private String msg;
    private ListDataBean listData;
    private FilterBean filter;
    private MapBean mapData;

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

    public ListDataBean getListData() {
        return listData;
    }

    public void setListData(ListDataBean listData) {
        this.listData = listData;
    }

    public FilterBean getFilter() {
        return filter;
    }

    public void setFilter(FilterBean filter) {
        this.filter = filter;
    }

    public MapBean getMapData() {
        return mapData;
    }

    public void setMapData(MapBean mapData) {
        this.mapData = mapData;
    }
}
