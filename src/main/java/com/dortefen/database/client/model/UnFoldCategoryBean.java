/*
 * Mutable tree node for a category page. Each bean carries its own fields and an optional list of
 * child beans of the same type, so a whole category tree can be built and serialized as one
 * object. Getters and setters store and return references as given, with no copying or checks.
 */
package com.dortefen.database.client.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A category with its sub-categories ("unfolded" category page): name, list name, jump action,
 * type, the parent's name and url, and the children.
 */
public class UnFoldCategoryBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String listName;
    private String action;
    private String type;
    private String parentname;
    private String parenturl;
    /**
     * Null until setChildren is called, so a node may hold null rather than an empty list;
     * getChildren returns the stored list itself, so a caller's changes to it show up in this
     * bean.
     */
    private ArrayList<UnFoldCategoryBean> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParentname() {
        return parentname;
    }

    public void setParentname(String parentname) {
        this.parentname = parentname;
    }

    public String getParenturl() {
        return parenturl;
    }

    public void setParenturl(String parenturl) {
        this.parenturl = parenturl;
    }

    public ArrayList<UnFoldCategoryBean> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<UnFoldCategoryBean> children) {
        this.children = children;
    }
}
