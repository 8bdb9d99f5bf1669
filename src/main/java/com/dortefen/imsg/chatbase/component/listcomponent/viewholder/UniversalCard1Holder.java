/*
 * Binds a UniversalCard1Message into a chat list row showing a title and content text, choosing a
 * centered, left or right layout from the message's isCenter flag and this holder's direction.
 * bindCustomView fills the texts, stores the message in mMsg and copies category and scene values
 * from the session. onClick and the long-press menu then act on that stored message. A show event
 * is logged only the first time a given message object is bound, using its isShowed flag.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.UniversalCard1Message;
import com.dortefen.imsg.chat.view.IMMsgOptPopWin;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.common.IMChatNotificationActivity;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;

import org.json.JSONObject;

public class UniversalCard1Holder extends ChatBaseViewHolder<UniversalCard1Message> implements View.OnClickListener {

    private LinearLayout mCardLayout;
    private TextView mTvTitle;
    private TextView mTvContent;

    /**
     * Message last bound to this row; the click handler and the long-press menu both read it, so
     * bindCustomView must have run before either fires.
     */
    private UniversalCard1Message mMsg;

    private String mRootCateId;
    private String mScene;
    private String mCateId;

    /**
     * Menu positions, matching the order of the labels passed to showLongClickPopView: delete
     * first, revoke second.
     */
    private static final int DEL = 0;
    private static final int REVOKE = 1;

    public UniversalCard1Holder(int direct) {
        super(direct);
    }

    /**
     * Called only from newViewHolder, which passes on this instance's direction together with the
     * chat context and adapter controller.
     */
    private UniversalCard1Holder(IMChatContext context, int direct, IIMChatListAdapterCtrl adapterCtrl) {
        super(context, direct, adapterCtrl);
    }

    /**
     * 中间卡片样式无头像
     */
    @Override
    protected boolean isShowHeadImg(UniversalCard1Message model) {
        return !model.isCenter;
    }

    @Override
    protected void initView(View rootView) {
        mCardLayout = (LinearLayout) rootView.findViewById(R.id.card_layout);
        mCardLayout.setOnClickListener(this);
        // Returning true consumes the long press, so the row's click listener does not also fire.
        mCardLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showLongClickPopView(mCardLayout, mLongClickItemListener, "删除", "撤回");
                return true;
            }
        });
        mTvTitle = (TextView) rootView.findViewById(R.id.title);
        mTvContent = (TextView) rootView.findViewById(R.id.content);
    }

    @Override
    protected boolean hasTimeView() {
        return true;
    }

    @Override
    protected void bindCustomView(UniversalCard1Message msg, int position, View.OnClickListener onReSendListener) {
        mTvTitle.setText(msg.cardTitle);
        mTvContent.setText(msg.cardContent);
        mMsg = msg;


        IMSession session = getChatContext().getIMSession();
        mRootCateId = session.mRootCateId;
        mScene = session.mScene;
        mCateId = session.mCateId;

        // isShowed is stored on the message object, so rebinding the same message while scrolling
        // logs the show event only once.
        if (!msg.isShowed) {
            msg.isShowed = true;
            ActionLogs.recordServerCard(mMsg, getChatContext().getIMSession().mPatnerID, "show");
            ActionLogUtils.writeActionLog(getContext(), "imcommoncard", "show", "-", "1", mCateId);
        }
    }

    @Override
    public int getRootLayout(Object messageModel) {
        // if center show , else show or send
        if (messageModel instanceof UniversalCard1Message && ((UniversalCard1Message) messageModel).isCenter) {
            return R.layout.im_item_chat_universal_card1_center;
        } else if (mDirect == 1) {
            return R.layout.im_item_chat_universal_card1_left;
        } else {
            return R.layout.im_item_chat_universal_card1_right;
        }

    }

    @Override
    public boolean isForViewType(Object messageModel, int viewType) {
        // A center card is claimed only by the direction-1 holder, whatever was_me says; other
        // cards go to direction 1 when received and direction 2 when sent by the user. Example: a
        // non-center card with was_me true matches only when mDirect is 2.
        if (messageModel instanceof UniversalCard1Message) {
            if (((UniversalCard1Message) messageModel).isCenter) {
                // 如果是center
                if (mDirect == 1) {
                    return true;
                }
            } else {
                boolean myMsg = ((ChatBaseMessage) messageModel).was_me;
                if (!myMsg) {
                    if (mDirect == 1) {
                        return true;
                    }
                } else {
                    if (mDirect == 2) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext context, IIMChatListAdapterCtrl adapterCtrl) {
        return new UniversalCard1Holder(context, mDirect, adapterCtrl);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.card_layout) {
                ActionLogs.recordServerCard(mMsg, getChatContext().getIMSession().mPatnerID, "click");
                // Target priority: a non-empty wubaAction wins; otherwise a cardActionUrl starting
                // with "wbmain" is jumped to as is; otherwise the URL is wrapped with the card
                // title into a common core page jump. If both fields are empty nothing opens, but
                // the click is still logged.
                String wubaAction = mMsg.getWubaAction();
                if (!TextUtils.isEmpty(wubaAction)) {
                    PageTransferManager.jump(v.getContext(), wubaAction);
                } else if (!TextUtils.isEmpty(mMsg.cardActionUrl)) {
                    if (mMsg.cardActionUrl.startsWith("wbmain")) {
                        PageTransferManager.jump(v.getContext(), mMsg.cardActionUrl);
                    } else {
                        // Example: a title "Offer" and a web address give params
                        // {"title":"Offer","url":<address>}, serialized into the jump entity.
                        JSONObject params = new JSONObject();
                        params.put("title", mMsg.cardTitle);
                        params.put("url", mMsg.cardActionUrl);
                        JumpEntity jump = new JumpEntity().setTradeline("core").setPagetype("common").setParams(params.toString());
                        Uri uri = jump.toJumpUri();
                        PageTransferManager.jump(v.getContext(), uri);
                    }
                }
                // The extra system-message click log is written only when the chat is shown inside
                // IMChatNotificationActivity.
                if (getChatContext().getContext() instanceof IMChatNotificationActivity) {
                    ActionLogUtils.writeActionLog("messagesystem", "sysclick", mCateId);
                }
                ActionLogUtils.writeActionLog(getContext(), "imcommoncard", "click", "-", "1", mCateId, "1");

            }
        } catch (Exception e) {
            // A JSONException from put, or any other exception in the handler, is logged here
            // instead of propagating out of the click.
            IMLogs.logE("UniversalCard1Holder:onclick", e);
        }
    }

    IMMsgOptPopWin.OnItemClickListener mLongClickItemListener = new IMMsgOptPopWin.OnItemClickListener() {

        @Override
        public void onItemClick(View anchorView, View contentView,
                                int position) {
            try {
                // Actions run only when a message is bound and its msg_id is nonzero; positions
                // other than the two menu constants are ignored.
                if (null != mMsg && mMsg.msg_id != 0L) {
                    switch (position) {
                        case DEL:
                            delMsg(mMsg);
                            break;
                        case REVOKE:
                            revokeMsg();
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception formatExcepiont) {
                IMLogs.logE("UniversalCard1Holder, msg id is formatExcepiont+" + mMsg.msg_id, formatExcepiont);
            }
        }
    };
}
