package com.dortefen.tradeline.model;

/**
 * The request of the last filter a list ran, kept to save it as a recent filter.
 */
public class RecentSiftCache {

    private String dataUrl;
    private String params;
    private String filterParams;

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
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
}
