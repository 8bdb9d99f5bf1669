package com.dortefen.msgcenter.bean;

/**
 * What the message tab shows: the IM unread count (number bubble) and the count of server
 * messages with news (red dot).
 */
public class TabStateBean {
    public long imMessageCount;
    public long serverMessageCount;
}
