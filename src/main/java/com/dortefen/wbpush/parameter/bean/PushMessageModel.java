/*
 * Wraps a server message with its delivery flags and display text; messageType defaults to Notify,
 * as in Push.PushMessage.
 */
package com.dortefen.wbpush.parameter.bean;

import com.dortefen.wbpush.Push;

/**
 * 客户端收到的一条消息及其展示信息
 */
public class PushMessageModel {
    public MessageInfo serveMessage;
    public boolean isReceiver;
    public Push.MessageType messageType = Push.MessageType.Notify;
    public String pushType;
    public String title;
    public String description;
}
