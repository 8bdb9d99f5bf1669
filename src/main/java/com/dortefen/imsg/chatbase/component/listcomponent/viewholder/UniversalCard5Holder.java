/*
 * Renders one chat card holding up to four product-style rows, each with a picture, title,
 * content, a single-line tag strip, a price and a divider, and opens a page when a row is tapped.
 * initView caches the card and the row container once per inflated layout. bindCustomView then
 * rebuilds the rows for each message, copies the session's category values and logs the first
 * display. Row clicks and the long-press menu read mMsg at tap time, so they act on whichever
 * message was bound last. getRootLayout and isForViewType choose among centered, left and right
 * layouts from isCenter, was_me and mDirect.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.msgcenter.view.SwitchLineAdapter;
import com.dortefen.tradeline.detail.widget.SwitchLineView;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.UniversalCard5Message;
import com.dortefen.imsg.chat.view.IMMsgOptPopWin;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;

import java.util.List;

import org.json.JSONObject;

public class UniversalCard5Holder extends ChatBaseViewHolder<UniversalCard5Message> {
    private LinearLayout mCardLayout;
    /**
     * Last bound message. The row click handlers and the long-press menu read it later, so a bind
     * must happen before either can fire.
     */
    private UniversalCard5Message mMsg;
    private LinearLayout mSubItemLayout;
    private String mRootCateId;
    private String mScene;
    /**
     * Session category id, copied on each bind and sent as a field in the show and click action
     * logs.
     */
    private String mCateId;

    /**
     * Prototype constructor that takes only the direction. newViewHolder passes its mDirect on to
     * the bound holders it creates with a chat context.
     */
    public UniversalCard5Holder(int direct) {
        super(direct);
    }

    private UniversalCard5Holder(IMChatContext chatContext, int direct, IIMChatListAdapterCtrl listAdapterCtrl) {
        super(chatContext, direct, listAdapterCtrl);
    }

    @Override
    protected boolean isShowHeadImg(UniversalCard5Message data) {
        // Centered cards are drawn without an avatar.
        return !data.isCenter;
    }

    @Override
    protected void initView(View view) {
        mCardLayout = (LinearLayout) view.findViewById(R.id.card_layout);
        mCardLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // mLongClickItemListener switches on the clicked position, with DEL as 0 and
                // REVOKE as 1, so these labels must stay in this order.
                showLongClickPopView(mCardLayout, mLongClickItemListener, "删除", "撤回");
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        mSubItemLayout = (LinearLayout) view.findViewById(R.id.lay_sub_item);
    }

    @Override
    protected void bindCustomView(UniversalCard5Message msg, int position, View.OnClickListener onClickListener) {
        // Holders are reused across messages, so rows from the previously bound message must be
        // cleared before new ones are added.
        mSubItemLayout.removeAllViews();
        if (null != msg.cardContentList && msg.cardContentList.size() > 0) {
            // Caps the rows at MAX_SUB_ITEM_COUNT. With 6 entries only indexes 0 to 3 are built,
            // and index 3 counts as last, so its divider is hidden.
            final int size = Math.min(msg.cardContentList.size(), MAX_SUB_ITEM_COUNT);
            for (int i = 0; i < size; i++) {
                final View subView = createCardContentItem(msg.cardContentList.get(i), i, i == size - 1, isCenter(msg));
                // Entries with neither a subtitle nor a picture URL come back null and are
                // skipped. The index passed for the other entries is not shifted by the skip.
                if (subView != null) {
                    mSubItemLayout.addView(subView);
                }
            }
        }
        mMsg = msg;
        IMSession session = getChatContext().getIMSession();
        mRootCateId = session.mRootCateId;
        mScene = session.mScene;
        mCateId = session.mCateId;

        // isShowed is stored on the message itself, so scrolling back and rebinding the same
        // message does not log the show event again.
        if (!msg.isShowed) {
            msg.isShowed = true;
            ActionLogUtils.writeActionLog(getContext(), "imcommoncard", "show", "-", "5", mCateId);
            ActionLogs.recordServerCard(mMsg, getChatContext().getIMSession().mPatnerID, "show");
        }
    }

    /**
     * Builds one row view from a content entry. index is the entry's position in the list and is
     * used for the click log; isCenter selects the width rule for the label strip.
     */
    private View createCardContentItem(final UniversalCard5Message.CardContent cardContent, final int index, boolean isLastItem, boolean isCenter) {
        // A row needs at least a subtitle or a picture; otherwise nothing is built.
        if (TextUtils.isEmpty(cardContent.cardSubTitle) && TextUtils.isEmpty(cardContent.cardSubPictureUrl)) {
            return null;
        }

        View view = View.inflate(getChatContext().getContext(), R.layout.im_item_chat_universal_card5_sub_item, null);

        final WubaDraweeView ivPic = (WubaDraweeView) view.findViewById(R.id.pic);
        if (!TextUtils.isEmpty(cardContent.cardSubPictureUrl)) {
            ivPic.setImageURI(Uri.parse(cardContent.cardSubPictureUrl));
        } else {
            // Without a picture URL, a bundled drawable is loaded through a res-scheme URI that
            // carries its resource id.
            ivPic.setImageURI(new Uri.Builder().scheme("res").
                    path(String.valueOf(R.drawable.im_house_live_broadcast_card_img)).build());
        }

        final TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(cardContent.cardSubTitle);


        final TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvContent.setText(cardContent.cardSubContent);


        final SwitchLineView layoutLabel = (SwitchLineView) view.findViewById(R.id.lay_labels);
        layoutLabel.removeAllViews();
        if (null != cardContent.cardSubLabels && cardContent.cardSubLabels.size() > 0) {
            layoutLabel.setVisibility(View.VISIBLE);
            // Labels are held to one line, and the width passed to setAdapter bounds how many of
            // them fit.
            layoutLabel.setSingleLine(true);
            int textWidth = getChatContext().getContext().getResources().getDimensionPixelOffset(R.dimen.px520);
            // Label strip width: centered cards use the screen width minus 172dp, side cards use
            // the px520 dimension minus 142dp. For a 1080px screen at density 3, a centered card
            // gets 1080 - 516 = 564px.
            int w = isCenter ? ScreenUtils.getScreenWidth(getChatContext().getContext())
                    - ScreenUtils.dip2px(getChatContext().getContext(), 146 + 26)
                    : textWidth - ScreenUtils.dip2px(getChatContext().getContext(), 142);
            layoutLabel.setAdapter(new TagAdapter(getContext(), cardContent.cardSubLabels), w);
        } else {
            layoutLabel.setVisibility(View.GONE);
        }

        final TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
        tvPrice.setText(cardContent.cardSubPrice);


        final View divider = view.findViewById(R.id.divider);
        // Only the last built index hides its divider, so the rows are separated without a
        // trailing line.
        divider.setVisibility(isLastItem ? View.GONE : View.VISIBLE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry's page action is tried first; jumpPage falls back to the action URL
                // only when the action is empty.
                String pageAction = cardContent.getWubaAction();
                jumpPage(v.getContext(), pageAction, cardContent.cardSubTitle, cardContent.cardSubActionUrl);
                // Logs the 1-based list position, so the first entry is reported as "1".
                ActionLogUtils.writeActionLog(getContext(), "imcommoncard", "click", "-", "5", mCateId, (index + 1) + "");
                ActionLogs.recordServerCard(mMsg, getChatContext().getIMSession().mPatnerID, "click");
            }
        });

        return view;
    }

    /**
     * A non-empty pageAction is jumped to as is. Otherwise, an actionUrl starting with wbmain is
     * jumped to directly, and any other non-empty URL is wrapped as JSON with title and url inside
     * a core/common jump URI. When both are empty nothing happens. Exceptions from building the
     * JSON or from the jump are logged and swallowed, so a tap never throws.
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
            IMLogs.logE("UniversalCard5Holder:onclick", e);
        }
    }

    @Override
    public int getRootLayout(Object data) {
        // The centered layout takes precedence over direction.
        if (isCenter(data)) {
            return R.layout.im_item_chat_universal_card5_center;
        }
        return mDirect == 1 ? R.layout.im_item_chat_universal_card5_left : R.layout.im_item_chat_universal_card5_right;
    }

    private boolean isCenter(Object data) {
        if (data instanceof UniversalCard5Message) {
            return ((UniversalCard5Message) data).isCenter;
        }
        return false;
    }

    @Override
    public boolean isForViewType(Object item, int type) {
        if (item instanceof UniversalCard5Message) {
            if (((UniversalCard5Message) item).isCenter) {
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
        return new UniversalCard5Holder(chatContext, mDirect, listAdapterCtrl);
    }

    @Override
    protected boolean hasTimeView() {
        return true;
    }

    /**
     * Upper limit on the rows built for one card, whatever the list length.
     */
    private static final int MAX_SUB_ITEM_COUNT = 4;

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
                        IMLogs.logE("UniversalCard5Holder, msg id is formatExcepiont+" + mMsg.msg_id, e);
                    }
                    break;
                case REVOKE:
                    try {
                        revokeMsg();
                    } catch (Exception e1) {
                        IMLogs.logE("UniversalCard5Holder, msg id is formatExcepiont+" + mMsg.msg_id, e1);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Supplies label strings to SwitchLineView. A null list is treated as empty.
     */
    public static class TagAdapter extends SwitchLineAdapter {

        private List<String> mLabels;
        private LayoutInflater mInflater;

        public TagAdapter(Context context, List<String> labels) {
            this.mLabels = labels;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mLabels == null ? 0 : mLabels.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new view on every call instead of reusing convertView.
            View view = mInflater.inflate(R.layout.im_item_chat_universal_card5_label_item, null);
            TextView tvLabel = (TextView) view.findViewById(R.id.tv_label);
            String label = getItem(position);
            if (!TextUtils.isEmpty(label)) {
                tvLabel.setText(label);
            } else {
                // An empty or null label yields a chip with blank text.
                tvLabel.setText("");
            }
            return view;
        }

        @Override
        public String getItem(int position) {
            // Returns null only when the list is null, and in that case getCount reports 0.
            return mLabels == null ? null : mLabels.get(position);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
