/*
 * Holds what a dialog action asks to show (title, text, picture url, the labels of two buttons and
 * a callback name), each set on its own with no checks between them; help() returns a sample json
 * with every value empty.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * The "dialog" action: a dialog with title, text, picture and up to two buttons.
 */
public class CustomDialogBean extends ActionBean {
    private String title;
    private String content;
    private String imageUrl;
    /**
     * Labels of the first and second button; nothing here ties them together, so either may be
     * null when the action names fewer buttons.
     */
    private String btnText1;
    private String btnText2;
    /**
     * Callback name given with the action; unlike the other fields it does not appear in the help
     * sample.
     */
    private String callback;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBtnText1() {
        return btnText1;
    }

    public void setBtnText1(String btnText1) {
        this.btnText1 = btnText1;
    }

    public String getBtnText2() {
        return btnText2;
    }

    public void setBtnText2(String btnText2) {
        this.btnText2 = btnText2;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public static final String ACTION = "dialog";
    
    public CustomDialogBean() {
    super(ACTION);
    }
    
    @Override
    public String help() {
    return "{\"action\":\"dialog\",\"title\":\"\",\"content\":\"\",\"btn1_txt\":\"\",\"btn2_txt\":\"\"}";
    }
}
