package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/**
 * The publish tab data as raw home json.
 */
public class NewHomeBean implements BaseType {
    private String homeJson;

    public String getHomeJson() {
        return homeJson;
    }

    public void setHomeJson(String homeJson) {
        this.homeJson = homeJson;
    }
}
