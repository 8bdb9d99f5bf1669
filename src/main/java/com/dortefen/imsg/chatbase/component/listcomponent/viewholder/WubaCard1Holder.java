/*
 * Renders a card message with a title, body, tag text and icon, and an action line, and jumps to
 * the card's action target when the card is tapped. Every instance matches every WubaCard1Message,
 * whatever the direction or sender, and always uses one layout. bindCustomView stores the message
 * for the click handler, which initView sets once on the root view, and it writes two show logs on
 * each bind, so rebinding during scrolling logs again.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.WubaCard1Message;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.lib.transfer.PageTransferManager;

public class WubaCard1Holder extends ChatBaseViewHolder<WubaCard1Message> implements View.OnClickListener {
    private TextView mTitle;
    private TextView mContent;
    private TextView mTagContent;
    private WubaDraweeView mTagIcon;
    private TextView mActionContent;

    /**
     * Message bound most recently; onClick reads its action and logAction.
     */
    private WubaCard1Message message;

    public WubaCard1Holder(int direct) {
        super(direct);
    }

    private WubaCard1Holder(IMChatContext imContext, int direct, IIMChatListAdapterCtrl listDataAdapterCtrl) {
        super(imContext, direct, listDataAdapterCtrl);
    }

    @Override
    public int getRootLayout(Object data) {
        return R.layout.im_item_chat_wuba_card1;
    }

    @Override
    public boolean isForViewType(Object data, int position) {
        // Direction is ignored, so the first card holder asked claims all card messages.
        return (data instanceof WubaCard1Message);
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext imContext, IIMChatListAdapterCtrl listDataAdapterCtrl) {
        return new WubaCard1Holder(imContext, mDirect, listDataAdapterCtrl);
    }

    @Override
    public void onClick(View v) {
        // Cards with an empty action ignore taps and write no click log.
        if (!TextUtils.isEmpty(message.action)) {
            // The event name is logAction with "click" appended, e.g. "offer" gives "offerclick".
            ActionLogUtils.writeActionLog(getContext(), "im", message.logAction + "click", "-");
            PageTransferManager.jump(v.getContext(), message.action);
        }
    }

    @Override
    protected void initView(View root) {
        mTitle = (TextView) root.findViewById(R.id.wuba_card1_title);
        mContent = (TextView) root.findViewById(R.id.wuba_card1_content);
        mTagContent = (TextView) root.findViewById(R.id.wuba_card1_tag_content);
        mTagIcon = (WubaDraweeView) root.findViewById(R.id.wuba_card1_icon);
        mActionContent = (TextView) root.findViewById(R.id.wuba_card1_action_content);

        // Registered once per view; the handler reads the message field, so it follows each
        // rebind.
        root.setOnClickListener(this);
    }

    @Override
    protected void bindCustomView(WubaCard1Message data, int position, View.OnClickListener clickListener) {
        if (data == null) {
            return;
        }

        // Title and action line use #333333 when isBlack is set and #999999 otherwise.
        if (data.isBlack) {
            mTitle.setTextColor(Color.parseColor("#333333"));
            mActionContent.setTextColor(Color.parseColor("#333333"));
        } else {
            mTitle.setTextColor(Color.parseColor("#999999"));
            mActionContent.setTextColor(Color.parseColor("#999999"));
        }

        message = data;
        mTitle.setText(message.title);
        mContent.setText(message.content);
        mActionContent.setText(message.actionContent);

        // An empty tagColor leaves the tag text color unchanged, so a recycled view keeps the
        // color from its previous card.
        if (!TextUtils.isEmpty(message.tagColor)) mTagContent.setTextColor(Color.parseColor(message.tagColor));
        mTagContent.setText(message.tagContent);

        mTagIcon.setResizeOptionsTypeImageURI(UriUtil.parseUri(message.tagIcon), 1);
        // The referral info is logged as its toString, or an empty string when it is absent.
        ActionLogUtils.writeActionLog(getContext(), "wuba_card1", "show", "-", message.getImReferInfo() == null ? "" : message.getImReferInfo().toString());
        ActionLogUtils.writeActionLog(getContext(), "im", message.logAction + "show", "-");
    }

    @Override
    protected boolean hasTimeView() {
        return true;
    }

    @Override
    protected boolean isShowHeadImg(WubaCard1Message data) {
        // Cards return false here, while the voice and video holders return true.
        return false;
    }
}
