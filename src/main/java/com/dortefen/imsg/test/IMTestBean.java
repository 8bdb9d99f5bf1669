package com.dortefen.imsg.test;

/**
 * One editable field of a test message: title is the label shown, type the JSON key, content the
 * value sent.
 */
public class IMTestBean {
    public String title;
    public String type;
    public String content;

    public IMTestBean(String title, String type, String content) {
        this.title = title;
        this.type = type;
        this.content = content;
    }
}
