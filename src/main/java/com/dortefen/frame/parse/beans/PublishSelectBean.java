/*
 * One serializable option inside a select action: its text, the value it stands for and the param
 * name it sets. It holds only plain fields with getters and setters, and none of them is checked.
 */
package com.dortefen.frame.parse.beans;

import java.io.Serializable;

/**
 * One option of a publish select: text, value and the param it sets.
 */
public class PublishSelectBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String text;
    private String value;
    private String paramname;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getParamname() {
        return paramname;
    }

    public void setParamname(String paramname) {
        this.paramname = paramname;
    }
}
