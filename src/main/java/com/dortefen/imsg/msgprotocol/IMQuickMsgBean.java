package com.dortefen.imsg.msgprotocol;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Part of the chat's dynamic info: the quick phrases offered over the input.
 */
public class IMQuickMsgBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<String> msgs = new ArrayList<>();

    @Override
    public String toString() {
        return "IMQuickMsgBean{msgs=" + msgs + "}";
    }
}
