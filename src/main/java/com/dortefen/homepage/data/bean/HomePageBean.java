package com.dortefen.homepage.data.bean;

import com.dortefen.commons.entity.BaseType;

import java.util.LinkedHashMap;

/**
 * The home page answer: its sections by key in the server's order (each the bean its section
 * parser made), the page version and the raw answer.
 */
public class HomePageBean implements BaseType {

    private String json;
    private String version;
    private LinkedHashMap<String, Object> data;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public LinkedHashMap<String, Object> getData() {
        return data;
    }

    public void setData(LinkedHashMap<String, Object> data) {
        this.data = data;
    }
}
