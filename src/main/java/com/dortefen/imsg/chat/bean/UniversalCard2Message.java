/*
 * Adds no fields; it only passes the show type "universal_card2" to AbsUniversalCardMessage.
 */
package com.dortefen.imsg.chat.bean;

/**
 * card2协议消息捞取
 */
public class UniversalCard2Message extends AbsUniversalCardMessage {
    public UniversalCard2Message() {
        super("universal_card2");
    }
}
