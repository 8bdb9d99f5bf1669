package com.dortefen.home.discover;

import com.dortefen.commons.entity.BaseType;

/**
 * A nearby category tab: its id (sent with the nearby request) and name.
 */
public class DiscoverTab implements BaseType {
    private String cateId;
    private String name;

    public DiscoverTab(String cateId, String name) {
        this.cateId = cateId;
        this.name = name;
    }

    public String getCateId() {
        return cateId;
    }

    public String getName() {
        return name;
    }
}
