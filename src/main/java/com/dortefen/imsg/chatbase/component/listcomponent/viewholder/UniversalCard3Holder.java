/*
 * Renders a chat card for a UniversalCard3Message with an optional title, content text and
 * picture, and opens a page when the card is tapped. The instance built from a direction alone
 * decides which messages it matches and which layout they use. newViewHolder then makes bound
 * instances that keep that direction. initView wires the views once, and bindCustomView fills them
 * for each message and stores it in mMsg. The click and long-click handlers read mMsg, so they
 * always act on the message bound last.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.UniversalCard3Message;
import com.dortefen.imsg.chat.view.IMMsgOptPopWin;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.common.IMChatNotificationActivity;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;

import org.json.JSONObject;

/**
 * 通用消息类型3
 */
public class UniversalCard3Holder extends ChatBaseViewHolder<UniversalCard3Message> implements View.OnClickListener {

    private LinearLayout mCardLayout;
    private TextView mTvTitle;
    private TextView mTvContent;
    private WubaDraweeView mWubaDraweeView;

    /**
     * Copied from the session on every bind; only mCateId is read later, in the log calls.
     */
    private String mRootCateId;
    private String mScene;
    private String mCateId;
    /**
     * Null until the first bind; the long-click listener checks for that.
     */
    private UniversalCard3Message mMsg;
    /**
     * DEL and REVOKE must match the order of the labels passed to showLongClickPopView, which
     * gives "删除" position 0 and "撤回" position 1.
     */
    private static final int DEL = 0;
    private static final int REVOKE = 1;

    /**
     * Used for view-type matching and as the template from which newViewHolder builds bound
     * holders with the same direction.
     */
    public UniversalCard3Holder(int dir) {
        super(dir);
    }

    private UniversalCard3Holder(IMChatContext chatContext, int dir, IIMChatListAdapterCtrl adapterCtrl) {
        super(chatContext, dir, adapterCtrl);
    }

    @Override
    protected boolean isShowHeadImg(UniversalCard3Message message) {
        // Centered cards are drawn without a head image.
        return !message.isCenter;
    }

    @Override
    protected void initView(View bodyView) {
        mCardLayout = (LinearLayout) bodyView.findViewById(R.id.card_layout);
        // The whole card takes taps; onClick still checks the id, because this holder is the
        // listener.
        mCardLayout.setOnClickListener(this);
        mCardLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showLongClickPopView(mCardLayout, mLongClickItemListener, "删除", "撤回");
                // Returning true consumes the long press, so the card's click listener does not
                // also fire.
                return true;
            }
        });
        mTvTitle = (TextView) bodyView.findViewById(R.id.title);
        mTvContent = (TextView) bodyView.findViewById(R.id.content);
        mWubaDraweeView = (WubaDraweeView) bodyView.findViewById(R.id.pic);
    }

    @Override
    protected void bindCustomView(UniversalCard3Message m, int position, View.OnClickListener clickListener) {
        // Each view's visibility is set in both branches because holders are reused across
        // messages, and a stale title or picture would otherwise stay visible.
        if (!TextUtils.isEmpty(m.cardTitle)) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(m.cardTitle);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(m.cardContent)) {
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(m.cardContent);
        } else {
            mTvContent.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(m.cardPictureUrl)) {
            mWubaDraweeView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mWubaDraweeView.getLayoutParams();
            // A 25dp inset is taken off the picture width in both the centered and side layouts.
            int leftRPadding = ScreenUtils.dip2px(getChatContext().getContext(), 25);
            int w = 0;
            if (m.isCenter) {
                int px12 = getChatContext().getContext().getResources().getDimensionPixelSize(R.dimen.px12);
                int cuPadding = 2 * px12;
                // Centered width is the screen width minus two px12 margins and the inset; for
                // example, on a 1080 px screen where px12 is 18 px and 25dp is 75 px, w = 1080 -
                // 36 - 75 = 969.
                w = ScreenUtils.getScreenWidth(getChatContext().getContext()) - cuPadding - leftRPadding;
            } else {
                w = getChatContext().getContext().getResources().getDimensionPixelSize(R.dimen.px520) - leftRPadding;
            }
            layoutParams.width = w;
            // Keeps a 508:260 aspect ratio with integer division, so w = 969 gives 251940 / 508 =
            // 495 px.
            layoutParams.height = w * 260 / 508;
            mWubaDraweeView.setLayoutParams(layoutParams);
            mWubaDraweeView.setImageURI(Uri.parse(m.cardPictureUrl));
        } else {
            mWubaDraweeView.setVisibility(View.GONE);
        }
        // Must be set before the handlers run; they read mMsg rather than the bound argument.
        mMsg = m;
        IMSession imSession = getChatContext().getIMSession();
        mRootCateId = imSession.mRootCateId;
        mScene = imSession.mScene;
        mCateId = imSession.mCateId;
        // The isShowed flag lives on the message object, so rebinding the same object while
        // scrolling logs "show" only once.
        if (!mMsg.isShowed) {
            mMsg.isShowed = true;
            ActionLogUtils.writeActionLog(getContext(), "imcommoncard", "show", "-", "3", mCateId);
            ActionLogs.recordServerCard(mMsg, getChatContext().getIMSession().mPatnerID, "show");
        }
    }

    @Override
    public int getRootLayout(Object o) {
        // The centered check comes before the direction, so centered cards use the center layout
        // in every holder.
        if (o instanceof UniversalCard3Message && ((UniversalCard3Message) o).isCenter) {
            return R.layout.im_item_chat_universal_card3_center;
        }
        // Direction 1 uses the _left layout; any other value falls through to _right.
        if (mDirect == 1) {
            return R.layout.im_item_chat_universal_card3_left;
        }
        return R.layout.im_item_chat_universal_card3_right;
    }

    @Override
    public boolean isForViewType(Object item, int type) {
        if (!(item instanceof UniversalCard3Message)) {
            return false;
        }
        UniversalCard3Message m = (UniversalCard3Message) item;
        // Centered cards are claimed only by the direction-1 holder, so they get a single view
        // type.
        if (m.isCenter) {
            return mDirect == 1;
        }
        ChatBaseMessage msg = (ChatBaseMessage) item;
        // Messages not sent by the user go to direction 1, the user's own to direction 2.
        if (!msg.was_me) {
            return mDirect == 1;
        }
        return mDirect == 2;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext chatContext, IIMChatListAdapterCtrl adapterCtrl) {
        return new UniversalCard3Holder(chatContext, mDirect, adapterCtrl);
    }

    @Override
    public void onClick(View view) {
        // Any failure while building or making the jump is logged here; it also skips the click
        // logging below.
        try {
            if (view.getId() == R.id.card_layout) {
                // The message's own action comes first, then cardActionUrl; if both are empty
                // nothing opens, but the click is still logged.
                String jumpUrl = mMsg.getWubaAction();
                if (!TextUtils.isEmpty(jumpUrl)) {
                    PageTransferManager.jump(view.getContext(), jumpUrl);
                }else if (!TextUtils.isEmpty(mMsg.cardActionUrl)) {
                    // URLs starting with "wbmain" are jumped to directly; any other URL is wrapped
                    // as JSON {title, url} in a core/common JumpEntity.
                    if (mMsg.cardActionUrl.startsWith("wbmain")) {
                        PageTransferManager.jump(view.getContext(), mMsg.cardActionUrl);
                    }else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("title", mMsg.cardTitle);
                        jsonObject.put("url", mMsg.cardActionUrl);
                        JumpEntity jumpEntity = new JumpEntity().setTradeline("core")
                                .setPagetype("common")
                                .setParams(jsonObject.toString());
                        Uri uri = jumpEntity.toJumpUri();
                        PageTransferManager.jump(view.getContext(), uri);
                    }
                }
                // An extra system-click log is written only when the host is
                // IMChatNotificationActivity.
                if (getChatContext().getContext() instanceof IMChatNotificationActivity) {
                    ActionLogUtils.writeActionLog("messagesystem", "sysclick", mCateId);
                }
                // The last argument "1" marks the card body as the clicked area.
                ActionLogUtils.writeActionLog(getContext(), "imcommoncard", "click", "-", "3", mCateId, "1");
                ActionLogs.recordServerCard(mMsg, getChatContext().getIMSession().mPatnerID, "click");
            }
        } catch (Exception e) {
            IMLogs.logE("UniversalCard3Holder:onclick", e);
        }
    }

    @Override
    protected boolean hasTimeView() {
        return true;
    }

    IMMsgOptPopWin.OnItemClickListener mLongClickItemListener = new IMMsgOptPopWin.OnItemClickListener() {

        @Override
        public void onItemClick(View contentView, View view, int position) {
            // Does nothing before any bind or when the message has no server id (msg_id 0).
            if (mMsg == null || mMsg.msg_id == 0) {
                return;
            }
            switch (position) {
                case DEL: // 删除
                    try {
                        // Failures from delete or revoke are logged and not rethrown, so the popup
                        // callback never crashes the list.
                        delMsg(mMsg);
                    } catch (Exception exception) {
                        IMLogs.logE("UniversalCard3Holder, msg id is formatExcepiont" + "+"
                                + mMsg.msg_id, exception);
                    }
                    break;
                case REVOKE: // 撤回
                    try {
                        revokeMsg();
                    } catch (Exception exception) {
                        IMLogs.logE("UniversalCard3Holder, msg id is formatExcepiont" + "+"
                                + mMsg.msg_id, exception);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
