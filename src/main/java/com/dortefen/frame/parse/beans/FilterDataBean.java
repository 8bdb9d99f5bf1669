package com.dortefen.frame.parse.beans;

import java.io.Serializable;

/**
 * One value of a filter: its text, the list url it leads to, whether it is selected and whether it has sub-values.
 */
public class FilterDataBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String txt;
    private String url;
    private String value;
    private boolean selected;
    private boolean parent;

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isParent() {
        return parent;
    }

    public void setParent(boolean parent) {
        this.parent = parent;
    }
}
