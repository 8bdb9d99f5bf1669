package com.dortefen.imsg.msgprotocol;

import java.io.Serializable;

/**
 * Part of the chat's dynamic info: what the other user did with the post (its kind, e.g. applied or called, and its text).
 */
public class IMUserActionBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String type;
    public String text;

    @Override
    public String toString() {
        return "IMUserActionBean{type=" + type + ", text=" + text + "}";
    }
}
