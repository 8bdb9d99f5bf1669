/*
 * Holds the detail urls and titles of the getinfoids action, plus a callback name, as plain
 * fields; help() shows one url and one title in matching arrays.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;
import java.util.ArrayList;

/**
 * The "getinfoids" action: the detail urls and titles of the posts a list shows, for paging through details.
 */
public class DetailInfosBean extends ActionBean {
    /**
     * Detail urls, paired with titles by index as in the help sample; nothing here checks that the
     * two lists have the same size, and both start null.
     */
    private ArrayList<String> ids;
    private ArrayList<String> titles;
    private String callback;

    public ArrayList<String> getIds() {
        return ids;
    }

    public void setIds(ArrayList<String> ids) {
        this.ids = ids;
    }

    public ArrayList<String> getTitles() {
        return titles;
    }

    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public static final String ACTION = "getinfoids";
    
    public DetailInfosBean() {
    super(ACTION);
    }
    
    @Override
    public String help() {
    return "{\"action\":\"getinfoids\",\"ids\":[\"detail url\"],\"titles\":[\"title\"]}";
    }
}
