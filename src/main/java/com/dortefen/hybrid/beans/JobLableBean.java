/*
 * Holds the publish_label call of the job publish page: a title, the selectable labels, each with
 * an id, a text and a selected flag, and the JS callback.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

import java.util.List;

/**
 * publish_label：职位发布页的标签选择 {title, data:[{id, text, selected}], callback}
 */
public class JobLableBean extends ActionBean {

    public static final String ACTION = "publish_label";

    public String title;
    public List<Lable> data;
    public String callback;

    /**
     * The action name is always ACTION here; the caller does not pass one in.
     */
    public JobLableBean() {
        super(ACTION);
    }

    @Override
    public String help() {
        return "publish_label: {title, data:[{id, text, selected}], callback}";
    }

    public static class Lable {
        public String id;
        public String text;
        public boolean selected;
    }
}
