package com.dortefen.im.model;

import com.dortefen.commons.entity.BaseType;

import java.util.ArrayList;

/**
 * Quick-reply suggestions for the text being typed; richText is shown as HTML.
 */
public class IMKeyboardListBean implements BaseType {
    public int code;
    public String msg;
    public ArrayList<IMKeyboardListItem> data = new ArrayList<>();

    public static class IMKeyboardListItem {
        public String text;
        public String richText;
    }
}
