/*
 * Holds four strings for a search jump, pageType, cateId, listName and action, through plain
 * getters and setters with no defaults, so unset fields read as null.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/**
 * Where a search jumps: page type and category id.
 */
public class SearchJumpContentBean implements BaseType {
    private String pageType;
    private String cateId;
    /**
     * listName and action are stored alongside pageType and cateId; nothing here decides which one
     * a caller should use.
     */
    private String listName;
    private String action;

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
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
}
