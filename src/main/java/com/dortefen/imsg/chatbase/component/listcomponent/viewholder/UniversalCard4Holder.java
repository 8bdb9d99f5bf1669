/*
 * Renders a chat card for a UniversalCard4Message: a title, a banner picture sized to the layout,
 * and up to three sub-item rows that are inflated again on every bind. Taps on the banner and on
 * each row go through jumpPage, which tries the entry's own action first and then a URL. Each
 * click is logged with a position: 1 for the banner, 2 to 4 for rows. As with the other card
 * holders, the direction-only instance matches messages and picks layouts, and newViewHolder
 * builds bound copies. bindCustomView stores the message in mMsg, which the banner and long-press
 * handlers then read.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.UniversalCard4Message;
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
 * 通用消息  消息类型4
 * 直播间卡片
 */
public class UniversalCard4Holder extends ChatBaseViewHolder<UniversalCard4Message> implements View.OnClickListener {

    private LinearLayout mCardLayout;
    private TextView mTvTitle;
    private WubaDraweeView mWubaDraweeView;
    /**
     * Cleared and refilled on every bind, so rows from a previously bound message never remain.
     */
    private LinearLayout mSubItemLayout;

    private String mRootCateId;
    private String mScene;
    private String mCateId;
    private UniversalCard4Message mMsg;
    private static final int DEL = 0;
    private static final int REVOKE = 1;
    /**
     * Entries beyond this count in cardContentList are never shown.
     */
    private static final int MAX_SUB_ITEM_COUNT = 3;

    public UniversalCard4Holder(int dir) {
        super(dir);
    }

    private UniversalCard4Holder(IMChatContext chatContext, int dir, IIMChatListAdapterCtrl adapterCtrl) {
        super(chatContext, dir, adapterCtrl);
    }

    @Override
    protected boolean isShowHeadImg(UniversalCard4Message message) {
        return !message.isCenter;
    }

    @Override
    protected void initView(View bodyView) {
        mCardLayout = (LinearLayout) bodyView.findViewById(R.id.card_layout);
        // The long press covers the whole card, but only the banner picture and the rows respond
        // to taps.
        mCardLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The label order fixes the popup positions: "删除" is 0 (DEL) and "撤回" is 1
                // (REVOKE).
                showLongClickPopView(mCardLayout, mLongClickItemListener, "删除", "撤回");
                return true;
            }
        });
        mTvTitle = (TextView) bodyView.findViewById(R.id.title);
        mWubaDraweeView = (WubaDraweeView) bodyView.findViewById(R.id.pic);
        // This holder is the banner's click listener, which is why onClick checks for R.id.pic.
        mWubaDraweeView.setOnClickListener(this);
        mSubItemLayout = (LinearLayout) bodyView.findViewById(R.id.lay_sub_item);
    }

    @Override
    protected void bindCustomView(UniversalCard4Message m, int position, View.OnClickListener clickListener) {
        if (!TextUtils.isEmpty(m.cardTitle)) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(m.cardTitle);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }
        // The cast requires the picture's parent to be a RelativeLayout in every card4 layout;
        // otherwise it throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWubaDraweeView.getLayoutParams();
        // Side layouts keep MATCH_PARENT width and only fix the height.
        int width = RelativeLayout.LayoutParams.MATCH_PARENT;
        int height;
        if (isCenter(m)) {
            // Centered width is the screen width minus 30dp, at a 345:150 ratio; for example,
            // width 990 gives 148500 / 345 = 430 px of height.
            width = ScreenUtils.getScreenWidth(getChatContext().getContext()) - ScreenUtils.dip2px(getChatContext().getContext(), 30);
            height = width * 150 / 345;
        } else {
            // The side height is derived from the px520 dimension at the same 345:150 ratio while
            // the width fills the parent.
            height = getChatContext().getContext().getResources().getDimensionPixelOffset(R.dimen.px520) * 150 / 345;
        }
        layoutParams.width = width;
        layoutParams.height = height;
        mWubaDraweeView.setLayoutParams(layoutParams);
        GenericDraweeHierarchy hierarchy = mWubaDraweeView.getHierarchy();
        // Remote images are center-cropped; the bundled fallback drawable is centered so it is not
        // stretched.
        if (!TextUtils.isEmpty(m.cardPictureUrl)) {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            mWubaDraweeView.setImageURI(Uri.parse(m.cardPictureUrl));
        } else {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER);
            // A res: URI whose path is the drawable's resource id loads the bundled placeholder.
            mWubaDraweeView.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.im_house_live_broadcast_card_img)).build());
        }
        //处理容器
        mSubItemLayout.removeAllViews();
        // Rows are built only for a non-empty list; a null or empty list leaves the cleared
        // container empty.
        if (m.cardContentList != null && m.cardContentList.size() > 0) {
            // With five entries, size is 3, so only indices 0 to 2 are tried and index 2 is
            // flagged as last.
            int size = Math.min(m.cardContentList.size(), MAX_SUB_ITEM_COUNT);
            for (int i = 0; i < size; i++) {
                // createCardContentItem returns null for empty entries, so the row flagged as last
                // may never be added.
                View subItemView = createCardContentItem(m.cardContentList.get(i), i, i == size - 1);
                if (subItemView != null) {
                    mSubItemLayout.addView(subItemView);
                }
            }
            int childCount = mSubItemLayout.getChildCount();
            if (childCount > 0) {
                // Hides the divider on the row that was actually added last. For example, if the
                // third entry is empty, the second row was created with its divider visible and is
                // corrected here.
                mSubItemLayout.getChildAt(childCount - 1).findViewById(R.id.divider).setVisibility(View.GONE);
            }
        }

        mMsg = m;
        final IMSession imSession = getChatContext().getIMSession();
        mRootCateId = imSession.mRootCateId;
        mScene = imSession.mScene;
        mCateId = imSession.mCateId;
        if (!mMsg.isShowed) {
            mMsg.isShowed = true;
            ActionLogUtils.writeActionLog(getContext(), "imcommoncard", "show", "-", "4", mCateId);
            ActionLogs.recordServerCard(mMsg, getChatContext().getIMSession().mPatnerID, "show");
        }
    }

    /**
     * Returns null when an entry has neither subtitle nor picture. A row with only a picture is
     * still built, with an empty title.
     */
    private View createCardContentItem(final UniversalCard4Message.CardContent cardContent, final int index, boolean isLast) {
        if (TextUtils.isEmpty(cardContent.cardSubTitle) && TextUtils.isEmpty(cardContent.cardSubPictureUrl)) {
            return null;
        }
        View itemView = View.inflate(getChatContext().getContext(), R.layout.im_item_chat_universal_card4_sub_item, null);
        WubaDraweeView subPic = (WubaDraweeView) itemView.findViewById(R.id.pic);
        // A missing sub-picture falls back to the same bundled drawable as the banner.
        if (!TextUtils.isEmpty(cardContent.cardSubPictureUrl)) {
            subPic.setImageURI(Uri.parse(cardContent.cardSubPictureUrl));
        } else {
            subPic.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.im_house_live_broadcast_card_img)).build());
        }
        TextView subTitle = (TextView) itemView.findViewById(R.id.tv_title);
        subTitle.setText(cardContent.cardSubTitle);
        itemView.findViewById(R.id.divider).setVisibility(isLast ? View.GONE : View.VISIBLE);
        // Each listener captures its own cardContent and index. index + 2 logs rows as positions
        // 2, 3 and 4, after the banner's 1.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jumpUrl = cardContent.getWubaAction();
                jumpPage(v.getContext(), jumpUrl, cardContent.cardSubTitle, cardContent.cardSubActionUrl);
                ActionLogUtils.writeActionLog(getContext(), "imcommoncard", "click", "-", "4", mCateId, String.valueOf(index + 2));
                ActionLogs.recordServerCard(mMsg, getChatContext().getIMSession().mPatnerID, "click");
            }
        });
        return itemView;
    }

    @Override
    public int getRootLayout(Object o) {
        // Centered cards use the center layout whatever the direction; other cards use _left for
        // direction 1, otherwise _right.
        if (isCenter(o)) {
            return R.layout.im_item_chat_universal_card4_center;
        }
        if (mDirect == 1) {
            return R.layout.im_item_chat_universal_card4_left;
        }
        return R.layout.im_item_chat_universal_card4_right;
    }

    private boolean isCenter(Object o) {
        // instanceof also rejects null, so a null item is treated as not centered.
        return o instanceof UniversalCard4Message && ((UniversalCard4Message) o).isCenter;
    }

    @Override
    public boolean isForViewType(Object item, int type) {
        if (!(item instanceof UniversalCard4Message)) {
            return false;
        }
        UniversalCard4Message m = (UniversalCard4Message) item;
        // Centered cards are claimed only by the direction-1 holder.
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
        return new UniversalCard4Holder(chatContext, mDirect, adapterCtrl);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pic) {
            String jumpUrl = mMsg.getWubaAction();
            // jumpPage catches its own failures, so both click logs below run even when the jump
            // fails.
            jumpPage(view.getContext(), jumpUrl, mMsg.cardTitle, mMsg.cardActionUrl);

            ActionLogUtils.writeActionLog(getContext(), "imcommoncard", "click", "-", "4", mCateId, "1");
            ActionLogs.recordServerCard(mMsg, getChatContext().getIMSession().mPatnerID, "click");
        }
    }

    /**
     * Precedence is the action first, then the URL. A "wbmain" URL is opened directly, and any
     * other URL is wrapped as {title, url} in a core/common JumpEntity. With both empty, nothing
     * opens.
     */
    private void jumpPage(Context context, String wubaAction, String title, String url) {
        try {
            if (!TextUtils.isEmpty(wubaAction)) {
                PageTransferManager.jump(context, wubaAction);
            } else if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("wbmain")) {
                    PageTransferManager.jump(context, url);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("title", title);
                    jsonObject.put("url", url);
                    JumpEntity jumpEntity = new JumpEntity().setTradeline("core")
                            .setPagetype("common")
                            .setParams(jsonObject.toString());
                    Uri uri = jumpEntity.toJumpUri();
                    PageTransferManager.jump(context, uri);
                }
            }
        } catch (Exception e) {
            // The tag is shared by the banner and the row clicks.
            IMLogs.logE("UniversalCard4Holder:onclick", e);
        }
    }

    @Override
    protected boolean hasTimeView() {
        return true;
    }


    IMMsgOptPopWin.OnItemClickListener mLongClickItemListener = new IMMsgOptPopWin.OnItemClickListener() {

        @Override
        public void onItemClick(View contentView, View view, int position) {
            // Ignored before any bind or when msg_id is 0.
            if (mMsg == null || mMsg.msg_id == 0) {
                return;
            }
            switch (position) {
                case DEL: // 删除
                    try {
                        // Delete and revoke failures are logged and swallowed so the popup
                        // callback cannot crash the list.
                        delMsg(mMsg);
                    } catch (Exception exception) {
                        IMLogs.logE("UniversalCard4Holder, msg id is formatExcepiont" + "+"
                                + mMsg.msg_id, exception);
                    }
                    break;
                case REVOKE: // 撤回
                    try {
                        revokeMsg();
                    } catch (Exception exception) {
                        IMLogs.logE("UniversalCard4Holder, msg id is formatExcepiont" + "+"
                                + mMsg.msg_id, exception);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
