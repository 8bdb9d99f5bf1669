/*
 * String codes for yes/no flags, message categories and IM message subtypes, together with key
 * strings for last-message IDs and a long sentinel ID. The category and flag codes are strings, so
 * they must be compared as strings, not as numbers.
 */
package com.dortefen.imsg.msgcenter;

public class Constant {
    public static final class FunctionType {
        /**
         * The flag values are the strings "1" and "0", so equals() must be used, not ==.
         */
        public static final String YES = "1";
        public static final String NO = "0";
    }

    public static final class MessageType {
        public static final String SYSTEM = "1";
        public static final String TONGCHENG = "2";
        public static final String IM = "3";
        public static final String FLEXIBLE = "4";
        public static final String GUESSLIKE = "5";
        /**
         * The category codes skip from "5" to "19".
         */
        public static final String SERVICE = "19";
    }

    public static final class MessageOperateType {
        public static final int MIX = 1;
    }

    public static final class IMMessageType {
        public static final String NORMAL = "0";
        public static final String PEIPEI = "1";
    }

    /**
     * Key names for the last seen system and flexible message IDs.
     */
    public static final String SYSTEM_MSG_LAST_ID = "system_msg_last_id";
    public static final String FLEXIBLE_MSG_LAST_ID = "flexible_msg_last_id";
    public static final long EMPTYTONGCHENGNEWID = -1000L;
}
