/*
 * Serializable holder for reply-rate data, nested as result, then tag lists. Every reference field
 * may be null until it is filled.
 */
package com.dortefen.imsg.msgprotocol;

import com.dortefen.commons.entity.BaseType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ai经纪人的回复率信息
 */
public class IMRespRateBean implements BaseType, Serializable {


    /**
     * Fixed serial version, so serialized instances stay compatible as long as the fields remain
     * compatible.
     */
    private static final long serialVersionUID = 8649016248933398375L;

    public Result result;

    public static class Result {
        public String nickName;
        public String describe;
        public String telaction;
        public String action;
        /**
         * Float star rating; the other display fields are strings.
         */
        public float starLevel;
        public ArrayList<AttributeTag> attributeTags;
        public ArrayList<BehaviorTag> behaviorTags;
    }

    public static class BehaviorTag {
        public String document;
        public String value;
    }

    public static class AttributeTag {
        public String value;
        public String icon;
    }
}
