/*
 * Carries the showpic action: the picture addresses to show and the index of the first one to
 * display.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * The "showpic" action: the pictures to show full screen and which one first.
 */
public class ShowPicBean extends ActionBean {
    private String[] urlArr;
    /**
     * Meant to index into urlArr, but this class does no bounds check on it.
     */
    private int index;

    public String[] getUrlArr() {
        return urlArr;
    }

    public void setUrlArr(String[] urlArr) {
        this.urlArr = urlArr;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public static final String ACTION = "showpic";
    
    public ShowPicBean() {
    super(ACTION);
    }
    
    @Override
    public String help() {
    // The sample sends the pictures as one comma-separated string under url, for example
    // a.jpg,b.jpg, with index 0 for the first one.
    return "{\"action\":\"showpic\",\"url\":\"a.jpg,b.jpg\",\"index\":0}";
    }
}
