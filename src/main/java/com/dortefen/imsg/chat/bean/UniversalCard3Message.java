/*
 * Adds no fields; it only passes the show type "universal_card3" to AbsUniversalCardMessage.
 */
package com.dortefen.imsg.chat.bean;

/**
 * card3协议消息捞取
 */
public class UniversalCard3Message extends AbsUniversalCardMessage {
    public UniversalCard3Message() {
        super("universal_card3");
    }
}
