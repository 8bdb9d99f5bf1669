package com.dortefen.lib.transfer;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A rewrite table for the jumps of one page type (e.g. the IM chat): for each key, the page type
 * and trade line the jump goes to instead. key is the table's version, code the server's answer.
 */
public class CommonJumpCoreBean implements Serializable {

    public int code;
    public String key;
    public HashMap<String, CommonJumpConfigBean> jumpCoreMap;

    public static class CommonJumpConfigBean implements Serializable {
        public String pageType;
        public String tradeline;
    }
}
