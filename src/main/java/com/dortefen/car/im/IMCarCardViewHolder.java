/*
 * Binds a car card message to its views and opens the card's action on tap. The wrapper registers
 * two prototypes of this holder, one per direction. isForViewType picks the prototype for a
 * message, and newViewHolder builds a working holder with that prototype's direction and the chat
 * context. initView finds the views and bindCustomView fills them. mMessage keeps the last bound
 * message, so a tap acts on the card currently shown.
 */
package com.dortefen.car.im;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.ChatBaseViewHolder;
import com.dortefen.lib.transfer.PageTransferManager;

/**
 * The used-car card in a car chat: picture, title, price and description; a tap opens the car's
 * detail page.
 */
public class IMCarCardViewHolder extends ChatBaseViewHolder<IMCarCardMessage> implements View.OnClickListener {

    private WubaDraweeView mPic;
    private TextView mTitle;
    private TextView mPrice;
    private TextView mDesc;
    private IMCarCardMessage mMessage;

    /**
     * Prototype constructor used by the wrapper with the values 1 and 2; it carries no chat
     * context.
     */
    public IMCarCardViewHolder(int viewType) {
        super(viewType);
    }

    /**
     * Working holder tied to the chat context and the list adapter; newViewHolder creates it with
     * the prototype's direction.
     */
    protected IMCarCardViewHolder(IMChatContext imChatContext, int viewType, IIMChatListAdapterCtrl messageListAdapter) {
        super(imChatContext, viewType, messageListAdapter);
    }

    @Override
    protected void initView(View rootView) {
        mPic = (WubaDraweeView) rootView.findViewById(R.id.car_im_card_pic);
        mTitle = (TextView) rootView.findViewById(R.id.car_im_card_title);
        mPrice = (TextView) rootView.findViewById(R.id.car_im_card_price);
        mDesc = (TextView) rootView.findViewById(R.id.car_im_card_desc);
        // The whole card layout takes the click, not only the picture.
        rootView.findViewById(R.id.car_im_card_layout).setOnClickListener(this);
    }

    @Override
    protected void bindCustomView(IMCarCardMessage message, int position, View.OnClickListener listener) {
        if (message == null) {
            return;
        }
        // Kept for onClick; a reused holder overwrites it with each message it binds.
        mMessage = message;
        mTitle.setText(message.title);
        mPrice.setText(message.price);
        mDesc.setText(message.desc);
        // An empty description hides its row, so the card shows no blank line.
        mDesc.setVisibility(TextUtils.isEmpty(message.desc) ? View.GONE : View.VISIBLE);
        // An empty URL sets the picture to null so a reused holder does not keep showing the
        // previous card's image.
        if (!TextUtils.isEmpty(message.picUrl)) {
            mPic.setImageURI(UriUtil.parseUri(message.picUrl));
        } else {
            mPic.setImageURI((Uri) null);
        }
    }

    @Override
    protected boolean isShowHeadImg(IMCarCardMessage message) {
        // Returns true, so the avatar is shown for every card in both directions.
        return true;
    }

    @Override
    protected boolean hasTimeView() {
        // Returns true, so every card has the time view.
        return true;
    }

    @Override
    public int getRootLayout(Object itemData) {
        return R.layout.car_im_car_card_layout;
    }

    @Override
    public boolean isForViewType(Object itemData, int position) {
        if (itemData instanceof IMCarCardMessage) {
            // A card sent by me goes to the sent-side holder (2), one received to the other (1).
            return ((IMCarCardMessage) itemData).was_me ? mDirect == 2 : mDirect == 1;
        }
        return false;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext imChatContext, IIMChatListAdapterCtrl messageListAdapter) {
        return new IMCarCardViewHolder(imChatContext, mDirect, messageListAdapter);
    }

    @Override
    public void onClick(View v) {
        // A card without an action ignores the tap. Otherwise the action string is handed to
        // PageTransferManager as the page to open.
        if (mMessage == null || TextUtils.isEmpty(mMessage.action)) {
            return;
        }
        PageTransferManager.jump(getContext(), mMessage.action);
    }
}
