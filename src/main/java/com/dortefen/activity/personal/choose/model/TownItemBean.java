package com.dortefen.activity.personal.choose.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One place of the hometown picker: a city, county or town, with the places under it. A county
 * list may start with a row carrying the city's own id (the whole city), a town list with a row
 * carrying the county's id (the whole county).
 */
public class TownItemBean {
    private String id;
    private String name;
    private List<TownItemBean> subList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TownItemBean> getSubList() {
        return subList;
    }

    public void setSubList(List<TownItemBean> subList) {
        this.subList = subList;
    }
}
