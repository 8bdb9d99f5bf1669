/*
 * Carries a result code and its message, both as strings and both null until set.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/**
 * A plain server answer: result code and text.
 */
public class DefaultBean implements BaseType {
    private String infocode;
    private String infotext;

    public String getInfocode() {
        return infocode;
    }

    public void setInfocode(String infocode) {
        this.infocode = infocode;
    }

    public String getInfotext() {
        return infotext;
    }

    public void setInfotext(String infotext) {
        this.infotext = infotext;
    }
}
