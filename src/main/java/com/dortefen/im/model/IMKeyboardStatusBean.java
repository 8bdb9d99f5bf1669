package com.dortefen.im.model;

import java.io.Serializable;

/**
 * Which keyboard the chat opens with: 1 the page's smart keyboard, 0 typing.
 */
public class IMKeyboardStatusBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int status;

    @Override
    public String toString() {
        return "IMKeyboardStatusBean{status=" + status + "}";
    }
}
