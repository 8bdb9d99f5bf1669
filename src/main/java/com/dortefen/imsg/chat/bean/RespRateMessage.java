package com.dortefen.imsg.chat.bean;

import java.util.ArrayList;

/**
 * The response-rate card of a chat partner (an AI broker): nickname, star level, a line that tells
 * how the partner compares (describe), attribute tags with icons, behavior figures and the page the
 * card opens (action). Shown by the device only; it is no stored IM message.
 */
public class RespRateMessage extends ChatBaseMessage {

    public static final String SHOW_TYPE = "resp_rate";

    public String nickName;
    public String describe;
    public String action;
    public float starLevel;
    public ArrayList<AttributeTag> attributeTags;
    public ArrayList<BehaviorTag> behaviorTags;

    public RespRateMessage() {
        super(SHOW_TYPE);
    }

    public static class AttributeTag {
        public String value;
        public String icon;
    }

    public static class BehaviorTag {
        public String document;
        public String value;
    }
}
