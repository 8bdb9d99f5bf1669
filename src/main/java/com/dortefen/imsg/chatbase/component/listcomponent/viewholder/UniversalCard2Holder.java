/*
 * Binds a UniversalCard2Message into a chat list row with a title, optional picture, optional
 * price and an optional single line of label tags, using the left layout for direction 1 and the
 * right otherwise. bindCustomView sets these views, measures the content area and hands that width
 * plus a TagAdapter over the message's labels to the SwitchLineView. The bound message stays in
 * mMsg for the tap handler, which opens the card's target and logs clicks, and for the
 * delete/revoke long-press menu. Show events are logged once per message object via isShowed.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.msgcenter.view.SwitchLineAdapter;
import com.dortefen.tradeline.detail.widget.SwitchLineView;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.UniversalCard2Message;
import com.dortefen.imsg.chat.view.IMMsgOptPopWin;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniversalCard2Holder extends ChatBaseViewHolder<UniversalCard2Message> implements View.OnClickListener {
    private LinearLayout mCardLayout;
    private LinearLayout mContentLayout;
    private LinearLayout mRoot;
    private SwitchLineView mLables;
    private TextView mTitle;
    private TextView mPrice;
    private WubaDraweeView mImag;

    private UniversalCard2Message mMsg;

    private String mRootCateId;
    private String mScene;
    private String mCateId;

    /**
     * Pixel offsets from dimension resources, set only by the private constructor: mTagPadding
     * spaces the tags, while mTop1 and mTop2 pad the card root. mContentWidth is recomputed on
     * every bind.
     */
    private int mTagPadding;
    private int mTop1;
    private int mTop2;
    private int mContentWidth;

    private static final int DEL = 0;
    private static final int REVOKE = 1;

    public UniversalCard2Holder(int direct) {
        super(direct);
    }

    private UniversalCard2Holder(IMChatContext context, int direct, IIMChatListAdapterCtrl adapterCtrl) {
        super(context, direct, adapterCtrl);
        Resources res = context.getContext().getResources();
        mTagPadding = res.getDimensionPixelOffset(R.dimen.px6);
        mTop1 = res.getDimensionPixelOffset(R.dimen.px20);
        mTop2 = res.getDimensionPixelOffset(R.dimen.px16);
    }


    @Override
    protected void initView(View rootView) {
        mCardLayout = (LinearLayout) rootView.findViewById(R.id.card_layout);
        mRoot = (LinearLayout) rootView.findViewById(R.id.card_root);
        mCardLayout.setOnClickListener(this);

        mContentLayout = (LinearLayout) rootView.findViewById(R.id.card2_content_layout);
        mLables = (SwitchLineView) rootView.findViewById(R.id.item_lables);
        mTitle = (TextView) rootView.findViewById(R.id.title);
        mPrice = (TextView) rootView.findViewById(R.id.price);
        mImag = (WubaDraweeView) rootView.findViewById(R.id.img);
        // Returning true consumes the long press, so no click follows it.
        mCardLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showLongClickPopView(mCardLayout, mLongClickItemListener, "删除", "撤回");
                return true;
            }
        });
    }

    @Override
    protected boolean hasTimeView() {
        return true;
    }

    @Override
    protected boolean isShowHeadImg(UniversalCard2Message model) {
        return true;
    }


    @Override
    protected void bindCustomView(UniversalCard2Message msg, int position, View.OnClickListener onReSendListener) {
        mMsg = msg;
        mTitle.setText(msg.cardTitle);

        IMSession session = getChatContext().getIMSession();
        mRootCateId = session.mRootCateId;
        mScene = session.mScene;
        mCateId = session.mCateId;

        // An empty picture URL hides the image with GONE, so it takes no space in the row.
        if (TextUtils.isEmpty(msg.cardPictureUrl)) {
            mImag.setVisibility(View.GONE);
        } else {
            mImag.setVisibility(View.VISIBLE);
            mImag.setResizeOptionsTypeImageURI(UriUtil.parseUri(msg.cardPictureUrl), 1);
        }

        // An empty price is only made INVISIBLE, so it keeps its space in the layout and the row
        // does not shift.
        if (TextUtils.isEmpty(msg.cardPrice)) {
            mPrice.setVisibility(View.INVISIBLE);
        } else {
            mPrice.setVisibility(View.VISIBLE);
            mPrice.setText(msg.cardPrice);
        }

        // measure(0, 0) passes MeasureSpec.UNSPECIFIED on both axes, so the measured width is the
        // content's natural width. It must run after the picture and price visibility changes
        // above so that the width reflects them.
        mContentLayout.measure(0, 0);
        mContentWidth = mContentLayout.getMeasuredWidth();

        // Labels show only for a non-null, non-empty array. With labels the row is forced to a
        // single line, tag gaps use mTagPadding and the root gets mTop2 top and bottom padding;
        // without labels all four sides use mTop1.
        if (msg.cardLabelsJ != null && msg.cardLabelsJ.length() != 0) {
            if (mLables.getVisibility() != View.VISIBLE) {
                mLables.setVisibility(View.VISIBLE);
            }
            mLables.setSingleLine(true);
            mLables.setDividerWidth(mTagPadding);
            mLables.setDividerHeight(mTagPadding);
            // A new adapter is built on each bind because each message carries its own label
            // array.
            TagAdapter tagAdapter = new TagAdapter(getContext(), msg.cardLabelsJ);
            mLables.setAdapter(tagAdapter, mContentWidth);
            mRoot.setPadding(mTop1, mTop2, mTop1, mTop2);
        } else {
            mLables.setVisibility(View.GONE);
            mRoot.setPadding(mTop1, mTop1, mTop1, mTop1);
        }


        // isShowed is set before logging, so rebinding the same message while scrolling does not
        // repeat the listing-card show, the common-card show tagged "2" or the server-card record.
        if (!msg.isShowed) {
            msg.isShowed = true;
            ActionLogUtils.writeActionLog(getContext(), "im", "listingcardshow", "-", mScene, mRootCateId, mCateId);
            ActionLogUtils.writeActionLog(getContext(), "imcommoncard", "show", "-", "2", mCateId);
            ActionLogs.recordServerCard(mMsg, getChatContext().getIMSession().mPatnerID, "show");
        }
    }

    @Override
    public int getRootLayout(Object messageModel) {
        if (mDirect == 1) {
            return R.layout.im_item_chat_universal_card2_left;
        } else {
            return R.layout.im_item_chat_universal_card2_right;
        }

    }


    /**
     * Only direction decides the match: a card sent by the user (was_me) goes to the direction-2
     * holder, a received one goes to direction 1, and anything that is not a UniversalCard2Message
     * is rejected.
     */
    @Override
    public boolean isForViewType(Object messageModel, int viewType) {
        if (messageModel instanceof UniversalCard2Message) {
            boolean myMsg = ((ChatBaseMessage) messageModel).was_me;
            if (myMsg) {
                if (mDirect == 2) {
                    return true;
                } else return false;
            } else {
                if (mDirect == 1) {
                    return true;
                } else return false;
            }
        } else return false;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext context, IIMChatListAdapterCtrl adapterCtrl) {
        return new UniversalCard2Holder(context, mDirect, adapterCtrl);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.card_layout) {
                //统一跳转协议参数
                String wubaAction = mMsg.getWubaAction();
                if (!TextUtils.isEmpty(wubaAction)) {
                    PageTransferManager.jump(v.getContext(), wubaAction);
                } else if (!TextUtils.isEmpty(mMsg.cardActionUrl)) {
                    JSONObject params = new JSONObject();
                    params.put("title", mMsg.cardTitle);
                    params.put("url", mMsg.cardActionUrl);
                    JumpEntity jump = new JumpEntity().setTradeline("core").setPagetype("common").setParams(params.toString());
                    Uri uri = jump.toJumpUri();
                    PageTransferManager.jump(v.getContext(), uri);
                }


                ActionLogUtils.writeActionLog(getContext(), "im", "listingcardclick", "-", mScene, mRootCateId, mCateId);
                ActionLogUtils.writeActionLog(getContext(), "imcommoncard", "click", "-", "2", mCateId, "1");
                ActionLogs.recordServerCard(mMsg, getChatContext().getIMSession().mPatnerID, "click");
            }
        } catch (Exception e) {
            // Failures such as a JSONException from put are logged here instead of propagating out
            // of the click.
            IMLogs.logE("UniversalCard2Holder:onclick", e);
        }
    }

    IMMsgOptPopWin.OnItemClickListener mLongClickItemListener = new IMMsgOptPopWin.OnItemClickListener() {

        @Override
        public void onItemClick(View anchorView, View contentView,
                                int position) {
            try {
                // Menu actions need a bound message with a nonzero msg_id; position 0 deletes, 1
                // revokes, and any other position is ignored.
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
                IMLogs.logE("UniversalCard2Holder, msg id is formatExcepiont+" + mMsg.msg_id, formatExcepiont);
            }
        }
    };

    /**
     * Feeds the label JSONArray to SwitchLineView. The count is the array length, or 0 when the
     * array is null, and each view is a tag item showing the string at that position.
     */
    public static class TagAdapter extends SwitchLineAdapter {
        private JSONArray mLabels;
        private LayoutInflater mInflater;

        public TagAdapter(Context context, JSONArray labels) {
            mLabels = labels;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if (mLabels == null) {
                return 0;
            } else {
                return mLabels.length();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The inflated root is cast straight to TextView, so the tag item layout's root view
            // must be a TextView.
            View root = mInflater.inflate(R.layout.im_universal_tag_item, parent);
            TextView textView = (TextView) root;
            Object obj = getItem(position);
            // Non-string or missing entries show as empty text rather than failing.
            if (obj != null) {
                textView.setText((String) obj);
            } else {
                textView.setText("");
            }
            return root;
        }

        @Override
        public Object getItem(int position) {
            // Returns the entry only when it is a String; other JSON types give null. An
            // out-of-range index makes JSONArray.get throw JSONException, which is logged and also
            // gives null. Example: labels ["new", 5] give "new" at 0 and null at 1.
            try {
                if (mLabels == null) {
                    return null;
                } else {
                    Object obj = mLabels.get(position);
                    if (obj instanceof String) {
                        return obj;
                    } else {
                        return null;
                    }
                }
            } catch (JSONException e) {
                IMLogs.logE("getItem", e);
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }
    }


}
