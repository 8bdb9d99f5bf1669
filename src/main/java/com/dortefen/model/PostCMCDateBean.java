/*
 * Wraps one list of FilterPostCMCBean entries behind a plain getter and setter.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import java.util.ArrayList;

/**
 * Form fields to post for a filter.
 */
public class PostCMCDateBean implements BaseType {
    /**
     * Null until setList is called; the setter keeps the caller's list itself, not a copy.
     */
    private ArrayList<FilterPostCMCBean> list;

    public ArrayList<FilterPostCMCBean> getList() {
        return list;
    }

    public void setList(ArrayList<FilterPostCMCBean> list) {
        this.list = list;
    }
}
