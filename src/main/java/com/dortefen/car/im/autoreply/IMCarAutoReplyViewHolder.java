package com.dortefen.car.im.autoreply;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.ChatBaseViewHolder;

/**
 * The dealer's automatic reply in a car chat, on the dealer's side: its title (when it has one) over its text.
 */
public class IMCarAutoReplyViewHolder extends ChatBaseViewHolder<IMCarAutoReplyMessage> {

    private TextView mTitle;
    private TextView mContent;

    public IMCarAutoReplyViewHolder(int viewType) {
        super(viewType);
    }

    protected IMCarAutoReplyViewHolder(IMChatContext imChatContext, int viewType, IIMChatListAdapterCtrl messageListAdapter) {
        super(imChatContext, viewType, messageListAdapter);
    }

    @Override
    protected void initView(View rootView) {
        mTitle = (TextView) rootView.findViewById(R.id.car_im_text_card_title);
        mContent = (TextView) rootView.findViewById(R.id.car_im_text_card_content);
    }

    @Override
    protected void bindCustomView(IMCarAutoReplyMessage message, int position, View.OnClickListener listener) {
        if (message == null) {
            return;
        }
        mTitle.setText(message.title);
        mTitle.setVisibility(TextUtils.isEmpty(message.title) ? View.GONE : View.VISIBLE);
        mContent.setText(message.content);
    }

    @Override
    protected boolean isShowHeadImg(IMCarAutoReplyMessage message) {
        return true;
    }

    @Override
    protected boolean hasTimeView() {
        return true;
    }

    @Override
    public int getRootLayout(Object itemData) {
        return R.layout.car_im_text_card_layout;
    }

    @Override
    public boolean isForViewType(Object itemData, int position) {
        return itemData instanceof IMCarAutoReplyMessage;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext imChatContext, IIMChatListAdapterCtrl messageListAdapter) {
        return new IMCarAutoReplyViewHolder(imChatContext, mDirect, messageListAdapter);
    }
}
