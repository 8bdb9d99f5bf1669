/*
 * Holds a user's authorisation status and message plus a list of items, each with a type, title,
 * image and fallback image, button text and colour, an int state and an action; all fields are
 * public and set directly.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import java.util.ArrayList;

/**
 * Authorisation items of the user.
 */
public class AuthorizeStateBean implements BaseType {
    public int status;
    public String msg;
    public ArrayList<ZhimaItemBean> list;

    public static class ZhimaItemBean {
        public String type;
        public String title;
        public String imageUrl;
        public String imageDefault;
        public String btnText;
        public String btnColor;
        public int authState;
        public String action;

    }
}
