/*
 * One serializable entry of the call feedback dialog: an id, its text, a count, and a success flag
 * with its text. Every field is a String, count included. A count such as 12 therefore arrives as
 * text and must be parsed before any arithmetic.
 */
package com.dortefen.frame.parse.beans;

import java.io.Serializable;

/**
 * One answer of the call feedback dialog: id, text, how many gave it, and the success flag and text.
 */
public class TelFeedContentBean implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String content;
    private String count;
    private String sucessFlag;
    private String sucessText;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSucessFlag() {
        return sucessFlag;
    }

    public void setSucessFlag(String sucessFlag) {
        this.sucessFlag = sucessFlag;
    }

    public String getSucessText() {
        return sucessText;
    }

    public void setSucessText(String sucessText) {
        this.sucessText = sucessText;
    }
}
