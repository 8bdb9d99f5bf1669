package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of the (old) message center page, newest first.
 */
public class MessageListBean implements BaseType {
    private List<MessageBean> messages = new ArrayList<>();

    public List<MessageBean> getMessages() {
        return messages;
    }

    public void setMessages(List<MessageBean> messages) {
        this.messages = messages;
    }
}
