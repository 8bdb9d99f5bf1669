package com.dortefen.frame.parse.beans;

import java.io.Serializable;

/**
 * One resume of the user: id, name and whether it is the default one.
 */
public class ResumeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private boolean isDefault;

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

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
