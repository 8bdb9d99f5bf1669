package com.dortefen.imsg.msgprotocol;

import java.io.Serializable;

/**
 * Part of the chat's dynamic info: the evaluation of the other user in a grab-order chat (whether it can be given now, and its page).
 */
public class IMPostsEvaluateBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean canEvaluate;
    public String url;

    @Override
    public String toString() {
        return "IMPostsEvaluateBean{canEvaluate=" + canEvaluate + ", url=" + url + "}";
    }
}
