/*
 * Holds the two strings a server answer carries, set and read through plain accessors; toString
 * shows both, printing unset fields as "null".
 */
package com.dortefen.commons.entity;

/**
 * Plain server answer: an info code and its text.
 */
public class Resp implements BaseType {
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

    @Override
    public String toString() {
        return "Resp{infocode=" + infocode + ", infotext=" + infotext + "}";
    }
}
