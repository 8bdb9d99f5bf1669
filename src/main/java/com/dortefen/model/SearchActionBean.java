/*
 * Holds a single action string with a getter and setter; it stays null until setAction is called.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/**
 * Where a help search jumps to.
 */
public class SearchActionBean implements BaseType {
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
