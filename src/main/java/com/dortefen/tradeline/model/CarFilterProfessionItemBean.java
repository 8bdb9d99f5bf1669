/*
 * Mutable, Serializable holder for one profession tag; FilterBean and FilterItemBean each hold
 * lists of it in their tagList fields. It does no checks, so its strings are null until set.
 */
package com.dortefen.tradeline.model;

import java.io.Serializable;

/**
 * One tag of the quick "profession" filter row: selecting it sets id=value on the list request.
 */
public class CarFilterProfessionItemBean implements Serializable {

    private String id;
    private String text;
    private String value;
    private boolean selected;
    private String actiontype;
    private String cmcspid;
    /**
     * The listName sits beside the id/value pair and is only stored here.
     */
    private String listName;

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The boolean getter is named getSelected, not isSelected as in CarFastFilterItemBean, so code
     * looking for isSelected will not find it; the value starts false.
     */
    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getActiontype() {
        return actiontype;
    }

    public void setActiontype(String actiontype) {
        this.actiontype = actiontype;
    }

    public String getCmcspid() {
        return cmcspid;
    }

    public void setCmcspid(String cmcspid) {
        this.cmcspid = cmcspid;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }
}
