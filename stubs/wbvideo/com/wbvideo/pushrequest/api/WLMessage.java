// Stand-in for the maker's video SDK (com.wbvideo.pushrequest.api.WLMessage): one live-room message: its type, id,
// text content, sender and receiver.
package com.wbvideo.pushrequest.api;

public class WLMessage {

    public int messageType;
    public String messageID;
    public String messageContent;
    public UserInfo sender;
    public UserInfo receiver;

    public WLMessage(int messageType, String messageId, String messageContent, UserInfo sender, UserInfo receiver) {
        this.messageType = messageType;
        this.messageID = messageId;
        this.messageContent = messageContent;
        this.sender = sender;
        this.receiver = receiver;
    }

    public String getMessageContent() {
        return messageContent;
    }
}
