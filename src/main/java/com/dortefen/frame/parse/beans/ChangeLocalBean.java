package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * The "setlocal" action of a list page: the area the list now shows, for the title.
 */
public class ChangeLocalBean extends ActionBean {
    private String localName;

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public static final String ACTION = "setlocal";

    public ChangeLocalBean() {
        super(ACTION);
    }

    @Override
    public String help() {
        return "{\"action\":\"setlocal\",\"localname\":\"area name\"}";
    }
}
