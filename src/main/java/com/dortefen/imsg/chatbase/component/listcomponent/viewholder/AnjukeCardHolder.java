/*
 * Renders a property listing card in the chat list and turns a tap into a page jump and a long
 * press into a delete/revoke menu. The one-argument instance only carries a direction, which
 * isForViewType uses to claim messages. newViewHolder spawns holders bound to the chat context
 * from it. initView wires the card views once, bindCustomView fills them and keeps the message in
 * mMsg, and both click handlers later read that stored message.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.AnjukeCardMessage;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.view.IMMsgOptPopWin;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;

import org.json.JSONObject;

public class AnjukeCardHolder extends ChatBaseViewHolder<AnjukeCardMessage> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * These are the long-press menu item indexes, and they must match the order of the labels
     * passed to showLongClickPopView.
     */
    private static final int DELETE = 0;
    private static final int REVOKE = 1;

    private View mCardLayout;
    public TextView mDes;
    public TextView mName;
    public WubaDraweeView mImg;
    public TextView mPrice;
    public TextView mTitle;
    public TextView url;

    private AnjukeCardMessage mMsg;

    public AnjukeCardHolder(int mDirect) {
        super(mDirect);
    }

    private AnjukeCardHolder(IMChatContext chatContext, int mDirect, IIMChatListAdapterCtrl adapterCtrl) {
        super(chatContext, mDirect, adapterCtrl);
    }

    @Override
    public int getRootLayout(Object obj) {
        // Direction 1 gets the left layout, and any other value falls through to the right layout.
        if (mDirect == 1) {
            return R.layout.im_item_chat_anjuke_card_left;
        }
        return R.layout.im_item_chat_anjuke_card_right;
    }

    @Override
    public boolean isForViewType(Object obj, int type) {
        // A card sent by this user (was_me) needs direction 2, and any other card needs direction
        // 1.
        return obj instanceof AnjukeCardMessage && (((ChatBaseMessage) obj).was_me ? (mDirect == 2)
                : (mDirect == 1));
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext chatContext, IIMChatListAdapterCtrl adapterCtrl) {
        return new AnjukeCardHolder(chatContext, mDirect, adapterCtrl);
    }

    @Override
    protected void bindCustomView(AnjukeCardMessage msg, int position, View.OnClickListener mItemStatusClick) {
        this.mMsg = msg;

        // Null or empty fields become empty strings, so a recycled row never keeps text from an
        // earlier message.
        String name = TextUtils.isEmpty(msg.name) ? "" : msg.name;
        String price = TextUtils.isEmpty(msg.price) ? "" : msg.price;
        String des = TextUtils.isEmpty(msg.des) ? "" : msg.des;
        String tradeType = "";

        // Only trade types 1 and 2 have a title label, and any other value shows an empty title.
        if (msg.tradeType == 1) {
            tradeType = "二手房";
        } else if (msg.tradeType == 2) {
            tradeType = "租房";
        }

        mTitle.setText(tradeType);
        mDes.setText(des);
        mName.setText(name);
        mPrice.setText(price);

        // A missing image URL falls back to the bundled default background.
        if (TextUtils.isEmpty(msg.img)) {
            mImg.setResizeOptionsTypeImageURI(UriUtil.parseUriFromResId(R.drawable.im_default_bg), 1);
        } else {
            mImg.setResizeOptionsTypeImageURI(UriUtil.parseUri(msg.img), 1);
        }

        if (!msg.isShowed) {//已经回调过曝光信息的不再调用
            if (TextUtils.isEmpty(msg.wubaInitiate)) {
                ActionLogUtils.writeActionLogNC(getContext(), "immessagecard", "houseshow");

            } else {
                ActionLogUtils.writeActionLogNC(getContext(), "immessagecard", "houseshow", msg.wubaInitiate);
            }
            // The flag lives on the message object, so rebinding the same message while scrolling
            // does not log the show event again.
            msg.isShowed = true;
        }
        if (mDirect == 2) {//发送消息才响应发送状态图片的点击
            if (mStatusImgView != null) {
                mStatusImgView.setOnClickListener(mItemStatusClick);
            }
        }
    }

    @Override
    protected void initView(View view) {
        mCardLayout = view.findViewById(R.id.card_layout);
        mCardLayout.setOnClickListener(this);
        mCardLayout.setOnLongClickListener(this);

        mDes = (TextView) view.findViewById(R.id.des);
        mName = (TextView) view.findViewById(R.id.name);
        mImg = (WubaDraweeView) view.findViewById(R.id.img);
        mPrice = (TextView) view.findViewById(R.id.price);
        mTitle = (TextView) view.findViewById(R.id.title);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.card_layout) {
            Uri pageUri;
            try {
                // The jump target is a core link page whose JSON params carry the card name as
                // title plus its url. The click is logged only after the jump returns, so a
                // failure while building or jumping skips the log and lands in the catch.
                JSONObject json = new JSONObject();
                json.put("title", mMsg.name);
                json.put("url", mMsg.url);
                pageUri = new JumpEntity().setTradeline("core").setPagetype("link").setParams(json.toString()).toJumpUri();
                PageTransferManager.jump(v.getContext(), pageUri);

                if (TextUtils.isEmpty(mMsg.wubaInitiate)) {
                    ActionLogUtils.writeActionLogNC(getContext(), "immessagecard", "houseclick");
                } else {
                    ActionLogUtils.writeActionLogNC(getContext(), "immessagecard", "houseclick", mMsg.wubaInitiate);
                }

            } catch (Exception e) {
                IMLogs.logE("AnjukeCardHolder:onClick", e);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.card_layout) {
            // Labels go in DELETE, REVOKE order, which is how onItemClick maps the tapped index
            // back to an action.
            showLongClickPopView(mCardLayout, mLongClickItemListener, "删除", "撤回");
        }
        // Returning true consumes the long press, so the card's click handler does not also fire.
        return true;
    }

    private IMMsgOptPopWin.OnItemClickListener mLongClickItemListener = new IMMsgOptPopWin.OnItemClickListener() {

        @Override
        public void onItemClick(View anchorView, View itemView, int itemIndex) {
            // A message with msg_id 0 gets no action. Exceptions from delete or revoke are logged
            // rather than thrown out of the popup callback.
            if (mMsg != null && mMsg.msg_id != 0) {
                try {
                    switch (itemIndex) {
                        case DELETE:
                            delMsg(mMsg);
                            break;
                        case REVOKE:
                            revokeMsg();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    IMLogs.logE("LocationHolder,msg id is formatExcepiont" + "=" + mMsg.msg_id, e);
                }
            }
        }
    };

    @Override
    protected boolean hasTimeView() {
        return true;
    }

    @Override
    protected boolean isShowHeadImg(AnjukeCardMessage msg) {
        return true;
    }
}
