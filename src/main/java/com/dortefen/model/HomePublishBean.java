/*
 * Holds one publish tab category as settable fields. It is both a BaseType and Serializable, so a
 * category can be passed whole between components that serialize it.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import java.io.Serializable;

/**
 * One category of the publish tab: name, icon, list name, category id, jump action, whether login is needed and whether it was used recently.
 */
public class HomePublishBean implements BaseType, Serializable {
    /**
     * Fixed version so serialized categories still read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String icon;
    private String listName;
    /**
     * Category id kept as text.
     */
    private String cateid;
    private String action;
    /**
     * Java's default of false applies until set, so a category built without this flag counts as
     * not needing login.
     */
    private boolean needLogin;
    /**
     * Also false until set, so a category is not marked as recently used unless a caller sets it.
     */
    private boolean recentUse;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public String getCateid() {
        return cateid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public boolean isRecentUse() {
        return recentUse;
    }

    public void setRecentUse(boolean recentUse) {
        this.recentUse = recentUse;
    }
}
