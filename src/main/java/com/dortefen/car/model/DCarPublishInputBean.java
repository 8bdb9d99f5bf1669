/*
 * The constructor fixes the action name as car_publish_input on ActionBean; the four string fields
 * are plain values set afterwards and stay null until then.
 */
package com.dortefen.car.model;

import com.dortefen.android.web.parse.ActionBean;

/**
 * The publish page's "car_publish_input" action: the input to show and the page function to call back with the text.
 */
public class DCarPublishInputBean extends ActionBean {
    private String callback;
    private String title;
    private String placeholder;
    private String text;

    public DCarPublishInputBean() {
        super("car_publish_input");
    }
    
    @Override
    public String help() {
        // help returns a text sketch of the expected action JSON: the action name followed by the
        // four field names.
        return "{action:'car_publish_input', callback, title, placeholder, text}";
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
