package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/**
 * Answer of saving a favourite: state and message to show.
 */
public class FavSaveBean implements BaseType {
    private String state;
    private String msg;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
