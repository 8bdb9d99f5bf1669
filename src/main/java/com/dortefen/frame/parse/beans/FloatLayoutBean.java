package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * The "floatlayout" action of a list page: shows or hides the floating entry over the list, with
 * its text and the page it opens.
 */
public class FloatLayoutBean extends ActionBean {
    private boolean show;
    private String text;
    private String jumpAction;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getJumpAction() {
        return jumpAction;
    }

    public void setJumpAction(String jumpAction) {
        this.jumpAction = jumpAction;
    }

    public static final String ACTION = "floatlayout";

    public FloatLayoutBean() {
        super(ACTION);
    }

    @Override
    public String help() {
        return "{\"action\":\"floatlayout\",\"show\":true,\"text\":\"\",\"jumpaction\":\"protocol\"}";
    }
}
