/*
 * Shop card message whose content is a tree of ShopCommonCardElement nodes: each node carries
 * type, text and action data, and its childs list holds nested nodes.
 */
package com.dortefen.imsg.chat.bean;

import androidx.annotation.NonNull;

import java.util.List;

public class ShopCommonCardBean extends ChatBaseMessage {

    public List<ShopCommonCardElement> element;

    public ShopCommonCardBean() {
        super("shop_common_card");
    }

    public static class ShopCommonCardElement{
        public String type;
        public String text;
        public String action;
        public String actionData;
        public String actionPostData;
        public String qaLog;
        public List<ShopCommonCardElement> childs;

        @NonNull
        @Override
        public String toString() {
            // Child nodes are printed through the list's own toString, which calls this method on
            // each child, so the whole subtree is rendered recursively.
            return "ShopCommonCardElement{" +
                    "type='" + type + '\'' +
                    ", text='" + text + '\'' +
                    ", action='" + action + '\'' +
                    ", actionData='" + actionData + '\'' +
                    ", actionPostData='" + actionPostData + '\'' +
                    ", qaLog='" + qaLog + '\'' +
                    ", childs=" + childs +
                    '}';
        }
    }

}
