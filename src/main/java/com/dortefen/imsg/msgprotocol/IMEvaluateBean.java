package com.dortefen.imsg.msgprotocol;

import java.io.Serializable;

/**
 * Part of the chat's dynamic info: the evaluation of the other user (whether it can be given now, and the page to give it).
 */
public class IMEvaluateBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean canEvaluate;
    public String url;

    @Override
    public String toString() {
        return "IMEvaluateBean{canEvaluate=" + canEvaluate + ", url=" + url + "}";
    }
}
