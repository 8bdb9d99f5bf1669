/*
 * Carries one select action from a page: the name of the param being chosen, a title, the list of
 * options and the name of a JavaScript callback. It is an action bean registered under the action
 * name select, and each option is a PublishSelectBean.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;
import java.util.ArrayList;

/**
 * The publish "select" action: the param being chosen, the options and the js callback.
 */
public class PublishSelectActionBean extends ActionBean {
    private String paramname;
    private String title;
    /**
     * Stays null until setData is called, because no empty list is created by default.
     */
    private ArrayList<PublishSelectBean> data;
    private String callback;

    public String getParamname() {
        return paramname;
    }

    public void setParamname(String paramname) {
        this.paramname = paramname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<PublishSelectBean> getData() {
        return data;
    }

    public void setData(ArrayList<PublishSelectBean> data) {
        this.data = data;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public static final String ACTION = "select";
    
    public PublishSelectActionBean() {
    super(ACTION);
    }
    
    @Override
    public String help() {
    return "{\"action\":\"select\",\"paramname\":\"\",\"data\":[{\"text\":\"\",\"value\":\"\"}]}";
    }
}
