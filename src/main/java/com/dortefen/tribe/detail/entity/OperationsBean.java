package com.dortefen.tribe.detail.entity;

import com.dortefen.tribe.base.entity.BaseType;

/**
 * The operation (red packet or advert) offered on the post detail page, and once a red packet is
 * opened, what it held.
 */
public class OperationsBean implements BaseType {
    public int status;
    public String message;
    public OperationData data;
    public HongbaoData hongbaoData;

    public static class OperationData {
        /** "advert" or "redPacket". */
        public String type;
        /** Which red packet: "expertFirstRedPacket", "expertEveryMonthRedPacket"… (for the log). */
        public String bizType;
        public Content content;
    }

    public static class Content {
        public String title;
        public String desc;
        public String pic;
        public String action;
        /** Request that opens the red packet. */
        public String openUrl;
        public String btn1Text;
        public String btn2Text;
        public String btnBgColor;
        public String btnTextColor;
    }

    public static class HongbaoData {
        /** Amount won, "0" when the packet was empty. */
        public String money;
    }
}
