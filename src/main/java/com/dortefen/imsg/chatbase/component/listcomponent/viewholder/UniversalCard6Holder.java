/*
 * Renders one chat card with a title, two text lines, a picture and a row or column of up to four
 * action buttons, and opens a page when the card body or a button is tapped. initView looks up the
 * fixed views once and registers this holder as the body's click listener. bindCustomView fills
 * those views for each message, rebuilds the buttons with dividers between them, and logs the
 * first display. The body click and the long-press menu read mMsg, which bindCustomView sets, so
 * they act on the last bound message. Layout choice and view-type matching follow isCenter, was_me
 * and mDirect.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.UniversalCard6Message;
import com.dortefen.imsg.chat.view.IMMsgOptPopWin;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;

import org.json.JSONObject;

/**
 * Implements OnClickListener itself so it can handle taps on the card body.
 */
public class UniversalCard6Holder extends ChatBaseViewHolder<UniversalCard6Message> implements View.OnClickListener {
    private LinearLayout mCardLayout;
    private TextView mTvTitle;
    private TextView mTvSubContent;
    private TextView mTvSubTitle;
    private WubaDraweeView mWubaDraweeView;
    private LinearLayout mButtonContainerLayout;

    /**
     * Last bound message. It is read by onClick and by the long-press menu, so a bind must come
     * first.
     */
    private UniversalCard6Message mMsg;
    private String mRootCateId;
    private String mScene;
    /**
     * Session category id, copied on each bind and sent with the show and click action logs.
     */
    private String mCateId;
    private RelativeLayout mSubItemLayout;

    /**
     * Prototype constructor that takes only the direction. newViewHolder passes its mDirect on to
     * the bound holders it creates.
     */
    public UniversalCard6Holder(int direct) {
        super(direct);
    }

    private UniversalCard6Holder(IMChatContext chatContext, int direct, IIMChatListAdapterCtrl listAdapterCtrl) {
        super(chatContext, direct, listAdapterCtrl);
    }

    @Override
    protected boolean isShowHeadImg(UniversalCard6Message data) {
        // Centered cards are drawn without an avatar.
        return !data.isCenter;
    }

    @Override
    protected void initView(View view) {
        mCardLayout = (LinearLayout) view.findViewById(R.id.card_layout);
        mCardLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Menu positions 0 and 1 map to DEL and REVOKE in mLongClickItemListener, so these
                // labels must stay in this order.
                showLongClickPopView(mCardLayout, mLongClickItemListener, "删除", "撤回");
                return true;
            }
        });

        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvSubTitle = (TextView) view.findViewById(R.id.tv_sub_title);
        mTvSubContent = (TextView) view.findViewById(R.id.tv_sub_content);
        mWubaDraweeView = (WubaDraweeView) view.findViewById(R.id.pic);
        mSubItemLayout = (RelativeLayout) view.findViewById(R.id.lay_sub_item);
        // Body taps are routed to onClick below, which checks the view id.
        mSubItemLayout.setOnClickListener(this);
        mButtonContainerLayout = (LinearLayout) view.findViewById(R.id.lay_button_container);
    }

    @Override
    protected void bindCustomView(final UniversalCard6Message msg, int position, View.OnClickListener onClickListener) {
        // Bold is set again on every bind because the paint belongs to a reused view.
        mTvTitle.getPaint().setFakeBoldText(true);
        // Each text view is hidden when its field is empty, so a blank line takes no space.
        if (!TextUtils.isEmpty(msg.cardTitle)) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(msg.cardTitle);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(msg.cardContent)) {
            mTvSubTitle.setVisibility(View.VISIBLE);
            mTvSubTitle.setText(msg.cardContent);
        } else {
            mTvSubTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(msg.cardSubContent)) {
            mTvSubContent.setVisibility(View.VISIBLE);
            mTvSubContent.setText(msg.cardSubContent);
        } else {
            mTvSubContent.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(msg.cardPictureUrl)) {
            mWubaDraweeView.setImageURI(Uri.parse(msg.cardPictureUrl));
        } else {
            // Without a picture URL, a bundled drawable is loaded through a res-scheme URI that
            // carries its resource id.
            mWubaDraweeView.setImageURI(new Uri.Builder().scheme("res").
                    path(String.valueOf(R.drawable.im_house_live_broadcast_card_img)).build());
        }

        // Buttons from the previously bound message are removed before new ones are added.
        mButtonContainerLayout.removeAllViews();
        if (null != msg.cardButtonList && msg.cardButtonList.size() > 0) {

            // At most four buttons are shown. Three or fewer go in a row; five entries still
            // produce four buttons, stacked in a column.
            final int size = Math.min(msg.cardButtonList.size(), 4);
            // fewer than four buttons are laid out in a row, four in a column
            boolean bHorizontal = size < 4;

            mButtonContainerLayout.setOrientation(bHorizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

            for (int i = 0; i < size; i++) {
                // The accented button is the last one in a row and the first one in a column: with
                // three buttons it is index 2, with four it is index 0. The test uses the list
                // index, so if that entry is skipped for lacking a title, no button is accented.
                final View subView = createCardButtonView(msg.cardButtonList.get(i), bHorizontal, bHorizontal ? i == size - 1 : i == 0);
                if (subView != null) {
                    // Dividers go between added buttons, never after the last one. A button skipped
                    // for having no title gets no divider.
                    if (mButtonContainerLayout.getChildCount() > 0) {
                        View dividerView = createCardButtonDividerView(bHorizontal);
                        mButtonContainerLayout.addView(dividerView);
                    }
                    mButtonContainerLayout.addView(subView);
                }
            }
        }

        // Set after the views are built; the click handlers read it at tap time.
        mMsg = msg;
        IMSession session = getChatContext().getIMSession();
        mRootCateId = session.mRootCateId;
        mScene = session.mScene;
        mCateId = session.mCateId;
        // isShowed is stored on the message itself, so rebinding the same message does not log the
        // show event again.
        if (!msg.isShowed) {
            msg.isShowed = true;
            ActionLogUtils.writeActionLog(getContext(), "imcommoncard", "show", "-", "6", mCateId);
            ActionLogs.recordServerCard(mMsg, getChatContext().getIMSession().mPatnerID, "show");
        }
    }

    /**
     * Builds one button as a TextView from the button layout, or returns null when it has no
     * title. isEdge selects the accent color; bHorizontal selects row or column sizing.
     */
    private View createCardButtonView(final UniversalCard6Message.CardButton cardButton, boolean bHorizontal, boolean isEdge) {
        if (TextUtils.isEmpty(cardButton.cardSubBtnTitle)) {
            return null;
        }

        final TextView tvButton = (TextView) View.inflate(getChatContext().getContext(), R.layout.im_item_chat_universal_card6_button, null);
        tvButton.setText(cardButton.cardSubBtnTitle);
        // The edge button gets the accent color and every other button gets the neutral one.
        if (isEdge) {
            tvButton.setTextColor(Color.parseColor("#FF5523"));
        } else {
            tvButton.setTextColor(Color.parseColor("#333333"));
        }

        // In a row, each button gets width 0 and weight 1, so the buttons split the width equally.
        // In a column, each button fills the width and has no weight.
        int width = bHorizontal ? 0 : LinearLayout.LayoutParams.MATCH_PARENT;
        // Every button is 50dp tall in either orientation.
        int height = ScreenUtils.dip2px(getChatContext().getContext(), 50);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.weight = bHorizontal ? 1 : 0;
        tvButton.setLayoutParams(params);

        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pageAction = cardButton.getWubaAction();
                // Buttons pass an empty title, so a URL wrapped by jumpPage opens with no page
                // title.
                jumpPage(v.getContext(), pageAction, "", cardButton.cardSubBtnUrl);
                // Logs the button's own id rather than its position.
                ActionLogUtils.writeActionLog(getContext(), "imcommoncard", "buttonclick", "-", "6", mCateId, cardButton.cardSubBtnId);
                ActionLogs.recordServerCard(mMsg, getChatContext().getIMSession().mPatnerID, "click");
            }
        });
        return tvButton;
    }


    /**
     * Builds a 1dp separator: a full-height vertical line between buttons in a row, or a
     * full-width horizontal line between buttons in a column.
     */
    private View createCardButtonDividerView(boolean bHorizontal) {
        View view = new View(getChatContext().getContext());
        view.setBackgroundColor(Color.parseColor("#eaeaea"));

        int width = bHorizontal ? ScreenUtils.dip2px(getChatContext().getContext(), 1) : LinearLayout.LayoutParams.MATCH_PARENT;
        int height = bHorizontal ? LinearLayout.LayoutParams.MATCH_PARENT : ScreenUtils.dip2px(getChatContext().getContext(), 1);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        return view;
    }

    @Override
    public int getRootLayout(Object data) {
        // The centered layout takes precedence over direction.
        if (isCenter(data)) {
            return R.layout.im_item_chat_universal_card6_center;
        }
        return mDirect == 1 ? R.layout.im_item_chat_universal_card6_left : R.layout.im_item_chat_universal_card6_right;
    }

    private boolean isCenter(Object data) {
        if (data instanceof UniversalCard6Message) {
            return ((UniversalCard6Message) data).isCenter;
        }
        return false;
    }

    @Override
    public boolean isForViewType(Object item, int type) {
        if (item instanceof UniversalCard6Message) {
            if (((UniversalCard6Message) item).isCenter) {
                // Centered cards are claimed only by the direction-1 holder, so exactly one holder
                // matches them.
                return mDirect == 1 ? true : false;
            }
            // The user's own messages go to the direction-2 holder (right layout), and everyone
            // else's go to direction 1 (left).
            return ((ChatBaseMessage) item).was_me ? (mDirect == 2 ? true : false) : (mDirect == 1 ? true : false);
        }
        return false;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext chatContext, IIMChatListAdapterCtrl listAdapterCtrl) {
        // Carries this prototype's direction into the new bound holder.
        return new UniversalCard6Holder(chatContext, mDirect, listAdapterCtrl);
    }

    @Override
    public void onClick(View v) {
        // Only the body view registers this listener. The handler depends on a prior bind having
        // set mMsg.
        if (v.getId() == R.id.lay_sub_item) {
            String pageAction = mMsg.getWubaAction();
            jumpPage(v.getContext(), pageAction, mMsg.cardTitle, mMsg.cardActionUrl);
            // Body taps log a fixed position of "1" and, unlike button taps, do not call
            // recordServerCard.
            ActionLogUtils.writeActionLog(getContext(), "imcommoncard", "click", "-", "6", mCateId, "1");
        }
    }

    /**
     * A non-empty pageAction is jumped to as is. Otherwise, an actionUrl starting with wbmain is
     * jumped to directly, and any other non-empty URL is wrapped as JSON with title and url inside
     * a core/common jump URI. When both are empty nothing happens, and any exception is logged and
     * swallowed.
     */
    private void jumpPage(Context context, String pageAction, String actionTitle, String actionUrl) {
        try {
            if (!TextUtils.isEmpty(pageAction)) {
                PageTransferManager.jump(context, pageAction);
            } else {
                if (!TextUtils.isEmpty(actionUrl)) {
                    if (actionUrl.startsWith("wbmain")) {
                        PageTransferManager.jump(context, actionUrl);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("title", actionTitle);
                        jsonObject.put("url", actionUrl);
                        PageTransferManager.jump(context,
                                new JumpEntity()
                                        .setTradeline("core")
                                        .setPagetype("common")
                                        .setParams(jsonObject.toString()).toJumpUri());
                    }
                }
            }
        } catch (Exception e) {
            IMLogs.logE("UniversalCard6Holder:onclick", e);
        }

    }

    @Override
    protected boolean hasTimeView() {
        return true;
    }

    /**
     * Positions in the long-press menu, matched against the label order passed to
     * showLongClickPopView.
     */
    private static final int DEL = 0;
    private static final int REVOKE = 1;

    IMMsgOptPopWin.OnItemClickListener mLongClickItemListener = new IMMsgOptPopWin.OnItemClickListener() {

        @Override
        public void onItemClick(View view, View anchor, int position) {
            // Ignores the menu when nothing has been bound yet or when the message id is still 0.
            if (mMsg == null || mMsg.msg_id == 0L) {
                return;
            }
            switch (position) {
                case DEL:
                    try {
                        delMsg(mMsg);
                    } catch (Exception e) {
                        IMLogs.logE("UniversalCard6Holder, msg id is formatExcepiont+" + mMsg.msg_id, e);
                    }
                    break;
                case REVOKE:
                    try {
                        revokeMsg();
                    } catch (Exception e1) {
                        IMLogs.logE("UniversalCard6Holder, msg id is formatExcepiont+" + mMsg.msg_id, e1);
                    }
                    break;
                default:
                    break;
            }

        }
    };



}
