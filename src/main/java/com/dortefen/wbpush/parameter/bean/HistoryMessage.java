/*
 * Record of a received message keyed by msgid, mirroring the HistoryMessage table. passthrough and
 * receivertime are stored in INTEGER columns.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * 已收到的消息记录，用于去重
 */
public class HistoryMessage {
    public String msgid;
    public String customer;
    public boolean passthrough;
    public long receivertime;

    public HistoryMessage() {
    }

    public HistoryMessage(String msgid, String customer, boolean passthrough, long receivertime) {
        this.msgid = msgid;
        this.customer = customer;
        this.passthrough = passthrough;
        this.receivertime = receivertime;
    }
}
