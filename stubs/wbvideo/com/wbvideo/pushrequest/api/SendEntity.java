// Stand-in for the maker's video SDK (com.wbvideo.pushrequest.api.SendEntity): a message to send, with its send flag.
package com.wbvideo.pushrequest.api;

public class SendEntity {

    public final WLMessage message;
    public final String flag;

    public SendEntity(WLMessage message, String flag) {
        this.message = message;
        this.flag = flag;
    }
}
