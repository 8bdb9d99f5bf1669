package com.dortefen.msgcenter;

/**
 * Intent keys, stored-id keys and type codes shared across the message center.
 */
public class Constant {
    public static final String MESSAGE_CENTER_SCENE = "MsgCenterSceneBean";
    public static final String MESSAGE_BEAN_KEY = "messageBean";

    public static final String FLEXIBLE_MSG_LAST_ID = "flexible_msg_last_id";
    public static final String SYSTEM_MSG_LAST_ID = "system_msg_last_id";

    public static final int SHOP_SOURCE = 9999;

    public static final long EMPTYTONGCHENGNEWID = -1000L;

    /**
     * Type codes are Strings, so compare them with equals. The values are not contiguous: there is
     * no "6", and PICMSG is "77".
     */
    public static final class MessageType {
        public static final String SYSTEM = "1";
        public static final String TONGCHENG = "2";
        public static final String IM = "3";
        public static final String FLEXIBLE = "4";
        public static final String RECOMMEND = "5";
        public static final String SUBSCRIBE = "7";
        public static final String PICMSG = "77";
        public static final String INTERACTION = "12";
        public static final String THEYFIND = "13";
        public static final String CIRCLE = "14";
        public static final String TRIBE = "15";
        public static final String SERVICE = "19";

        public static final String JOB_RECOMMEND = "40";
        public static final String SERVICE_LIST = "41";
        public static final String SERVICE_ITEM = "42";
    }

    /**
     * IM message subtypes, also carried as strings.
     */
    public static final class IMMessageType {
        public static final String NORMAL = "0";
        public static final String PEIPEI = "1";
    }

    /**
     * Flags are the strings "1" and "0", not booleans.
     */
    public static final class FunctionType {
        public static final String YES = "1";
        public static final String NO = "0";
    }
}
