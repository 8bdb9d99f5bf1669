// Stand-in for the maker's video SDK (com.wbvideo.pushrequest.api.MessageList): a batch of live-room messages.
package com.wbvideo.pushrequest.api;

import java.util.ArrayList;
import java.util.List;

public class MessageList {

    public List<WLMessage> WLMessageList = new ArrayList<>();

    public List<WLMessage> getWLMessageList() {
        return WLMessageList;
    }
}
