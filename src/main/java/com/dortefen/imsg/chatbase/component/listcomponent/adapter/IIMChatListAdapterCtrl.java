package com.dortefen.imsg.chatbase.component.listcomponent.adapter;

import android.content.Context;

/**
 * What the chat list's rows ask of the list: the read mark of the other user, whether the talk is
 * a group, refreshing the users' heads and names, and opening a user's page.
 */
public interface IIMChatListAdapterCtrl {

    /** The id of the last own message the other user has seen, -1 when unknown. */
    long getOtherShowedLastMsgId();

    boolean getIsGroupTalk();

    void updateIMChatUserHeaderAndNickname();

    void jumpPersonlCenter(Context context, String userId);
}
