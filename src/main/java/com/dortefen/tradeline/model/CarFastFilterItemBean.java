/*
 * Mutable holder for one quick filter entry, Serializable so it can travel inside
 * CarQuickFilterBean and FilterBean. It has no logic beyond its accessors, so its strings are null
 * until set and selected starts false.
 */
package com.dortefen.tradeline.model;

import java.io.Serializable;

/**
 * One entry of the car list's quick filter row.
 */
public class CarFastFilterItemBean implements Serializable {

    /**
     * The id and value are stored as given; nothing here checks them or ties them together.
     */
    private String id;
    private String text;
    private String subText;
    private String value;
    private String icon;
    private String actionType;
    private String cmcspid;
    /**
     * The only boolean, and it starts false, so a fresh entry reads as not chosen until
     * setSelected(true).
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getCmcspid() {
        return cmcspid;
    }

    public void setCmcspid(String cmcspid) {
        this.cmcspid = cmcspid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
