package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of publish categories under one title.
 */
public class PublishBean implements BaseType {
    private String title;
    private ArrayList<HomePublishBean> cates;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<HomePublishBean> getCates() {
        return cates;
    }

    public void setCates(ArrayList<HomePublishBean> cates) {
        this.cates = cates;
    }
}
