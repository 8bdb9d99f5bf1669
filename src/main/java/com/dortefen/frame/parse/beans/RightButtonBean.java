/*
 * Describes the title bar's right button for the editbtn action: its text, a type string, whether
 * it is enabled, and the name of a JavaScript callback. It holds only plain fields with getters
 * and setters.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * The "editbtn" action: the title bar's right button (text, type, enabled).
 */
public class RightButtonBean extends ActionBean {
    private String text;
    private String type;
    /**
     * This is a primitive field, so a bean whose setEnable is never called describes a disabled
     * button.
     */
    private boolean enable;
    private String callback;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public static final String ACTION = "editbtn";
    
    public RightButtonBean() {
    super(ACTION);
    }
    
    @Override
    public String help() {
    return "{\"action\":\"editbtn\",\"text\":\"\",\"type\":\"\",\"enable\":true}";
    }
}
