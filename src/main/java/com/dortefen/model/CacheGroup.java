package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

import java.util.ArrayList;

/**
 * A list read from a cache that also keeps the json it was read from, so it can be cached again.
 */
public class CacheGroup<T> extends ArrayList<T> implements BaseType {
    private static final long serialVersionUID = 1L;

    private String dataJson;

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }
}
