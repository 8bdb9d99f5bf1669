/*
 * Adds no fields; it only passes the show type "universal_card1" to AbsUniversalCardMessage.
 */
package com.dortefen.imsg.chat.bean;

/**
 * card1协议消息捞取
 */
public class UniversalCard1Message extends AbsUniversalCardMessage {

    public UniversalCard1Message() {
        super("universal_card1");
    }
}
