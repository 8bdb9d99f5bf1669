package com.dortefen.imsg.chatbase.component.listcomponent.adapter;

import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.ChatBaseViewHolder;

/**
 * A kind of chat list row: which messages it shows, its layout, a new holder of the kind for a
 * row, and the row's send state marks.
 */
public interface IMItemViewDelegate {

    int getRootLayout(Object data);

    boolean isForViewType(Object data, int position);

    ChatBaseViewHolder newViewHolder(IMChatContext chatContext, IIMChatListAdapterCtrl adapterCtrl);

    void statusToSuccess();

    void statusToFailed();

    void statusToLoading();
}
