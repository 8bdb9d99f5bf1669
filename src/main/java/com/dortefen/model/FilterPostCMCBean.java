package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/**
 * One form field (name and value) of a filter post.
 */
public class FilterPostCMCBean implements BaseType {
    private String formname;
    private String val;

    public String getFormname() {
        return formname;
    }

    public void setFormname(String formname) {
        this.formname = formname;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
