package com.dortefen.imsg.chatbase.component.listcomponent.adapter;

/**
 * Told when a user's head in the chat list is tapped (isReceive: the head of the other user, on a
 * received message); true when it handled the tap (the user's page is then not opened).
 */
public interface OnHeaderClickListener {
    boolean onHeaderClick(String userId, boolean isReceive);
}
