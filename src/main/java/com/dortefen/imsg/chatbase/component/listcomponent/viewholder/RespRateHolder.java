/*
 * Shows a response-rate card in the chat list: nickname, star rating, a description, a row of
 * attribute tags with icons and a grid of behaviour figures. Building the holder with a chat
 * context precomputes the pixel sizes used to cap the nickname width. bindCustomView fills each
 * part and hides the parts whose data is missing. It also copies the session's category and
 * partner ids, so that both the first-show log and the click log in onClick carry them, and
 * onClick jumps to the card's action string. Two nested adapters turn the tag lists into views for
 * the two custom layouts.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.im.adapter.AverageWidthAdapter;
import com.dortefen.msgcenter.view.SwitchLineAdapter;
import com.dortefen.im.views.AverageWidthView;
import com.dortefen.tradeline.detail.widget.SwitchLineView;
import com.dortefen.imsg.chat.bean.RespRateMessage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.lib.transfer.PageTransferManager;

import java.util.ArrayList;

public class RespRateHolder extends ChatBaseViewHolder<RespRateMessage> implements  View.OnClickListener{

    private TextView mName;
    private RatingBar mRating;
    private TextView mBeat;
    private SwitchLineView mLables;
    private AverageWidthView mBehaviorLayout;
    /**
     * Action string of the bound card, handed to PageTransferManager on click.
     */
    private String mAction;
    private String mRootCateId;
    private String mCateId;
    private String mPaterId;
    private int mTagPadding;
    private int mPadding10;
    /**
     * Upper bound for the nickname width before the rating and description widths are subtracted.
     */
    private int mNameMaxWidth;

    public RespRateHolder(int direction)  {
        super(direction);
    }

    private RespRateHolder(final IMChatContext iKitBizChatContext, int i, IIMChatListAdapterCtrl adapter) {
        super(iKitBizChatContext, i, adapter);
        // The dimension lookups run once per context-bound holder, not on every bind.
        mTagPadding = iKitBizChatContext.getContext().getResources().getDimensionPixelOffset(R.dimen.px20);
        mPadding10 = iKitBizChatContext.getContext().getResources().getDimensionPixelOffset(R.dimen.px10);
        // Screen width minus a fixed dimension; bindCustomView subtracts the rating and
        // description widths from this on every bind.
        mNameMaxWidth = ScreenUtils.getScreenWidth(iKitBizChatContext.getContext()) - iKitBizChatContext.getContext().getResources().getDimensionPixelOffset(R.dimen.px114);
    }

    @Override
    protected boolean hasTimeView() {
        return false;
    }

    @Override
    protected boolean isShowHeadImg(RespRateMessage entity) {
        return true;
    }

    @Override
    protected boolean isShowNickname() {
        return true;
    }

    @Override
    protected void initView(View convertView) {
        mName = convertView.findViewById(R.id.im_nickname_tv);
        mRating = convertView.findViewById(R.id.rating);
        mBeat = convertView.findViewById(R.id.beat);
        mLables = convertView.findViewById(R.id.lables);
        mBehaviorLayout = convertView.findViewById(R.id.behaviors);
        LinearLayout behaviorLayout = convertView.findViewById(R.id.resp_card_layout);
        // The whole card area is the click target, and onClick checks for this id.
        behaviorLayout.setOnClickListener(this);
    }

    @Override
    protected void bindCustomView(RespRateMessage entity, int position, View.OnClickListener listener) {
        if(entity == null) {
            return;
        }
        mAction = entity.action;
        final IMSession imSession = getChatContext().getIMSession();
        mRootCateId = imSession.mRootCateId;
        mCateId = imSession.mCateId;
        mPaterId = imSession.mPatnerID;
        // An empty nickname leaves whatever text the view already holds.
        if(!TextUtils.isEmpty(entity.nickName)) {
            mName.setText(entity.nickName);
        }

        if(entity.attributeTags != null) {
            if(mLables.getVisibility() != View.VISIBLE) {
                mLables.setVisibility(View.VISIBLE);
            }
            // The tag row is held to one line with px20 gaps in both directions, and a new adapter
            // is made on every bind.
            mLables.setSingleLine(true);
            mLables.setDividerWidth(mTagPadding);
            mLables.setDividerHeight(mTagPadding);
            TagAdapter adapter = new TagAdapter(getContext(), entity.attributeTags);
            mLables.setAdapter(adapter);
        }else {
            mLables.setVisibility(View.GONE);
        }
        // A null list hides the grid, while an empty but non-null list keeps it visible with no
        // cells.
        if(entity.behaviorTags != null) {
            mBehaviorLayout.setVisibility(View.VISIBLE);
            BehaviorAdapter adapter = new BehaviorAdapter(getContext(), entity.behaviorTags);
            mBehaviorLayout.setAdapter(adapter);
        }else {
            mBehaviorLayout.setVisibility(View.GONE);
        }

        int imageWidth = 0;
        if(entity.starLevel <= 0) {
            mRating.setVisibility(View.GONE);
        }else {
            mRating.setVisibility(View.VISIBLE);
            mRating.setRating(entity.starLevel);
            // measure(0,0) uses the unspecified measure spec, which gives the rating bar's natural
            // width even before layout.
            mRating.measure(0,0);
            imageWidth += (mRating.getMeasuredWidth() + mTagPadding);
        }

        int textWidth = 0;
        if(TextUtils.isEmpty(entity.describe)) {
            mBeat.setText("");
        }else {
            mBeat.setText(entity.describe);
            mBeat.measure(0,0);
            textWidth += mBeat.getMeasuredWidth() + mPadding10;
        }
        // Example: with a base cap of 900 px, a rating of 200 px and a description of 150 px, plus
        // gaps of 20 and 10, the nickname may take 900 - 220 - 160 = 520 px. A hidden rating or an
        // empty description adds nothing.
        int allPadding = imageWidth + textWidth;
        ((TextView)getNicknameView()).setMaxWidth(mNameMaxWidth - allPadding);

        // The flag lives on the message, so the exposure log fires once per message object however
        // often rows are rebound.
        if(!entity.isShowed) {
            entity.isShowed = true;
            //回复率卡片 曝光
            ActionLogUtils.writeActionLogNC(getContext(), "immarking", "cardshow", mRootCateId,
                    mCateId, mPaterId);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.resp_card_layout) {
            // mAction and the ids come from the last bind, so a click before any bind passes null
            // values.
            PageTransferManager.jump(getContext(), mAction);
            //回复率卡片 点击回复率卡片
            ActionLogUtils.writeActionLogNC(getContext(), "immarking", "cardclick", mRootCateId,
                mCateId,  mPaterId);
        }
    }

    @Override
    public int getRootLayout(Object entity) {
        return R.layout.im_item_chat_response_rate;
    }

    @Override
    public boolean isForViewType(Object o, int viewType) {
        return o instanceof RespRateMessage;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext iKitBizChatContext, IIMChatListAdapterCtrl adapter) {
        return new RespRateHolder(iKitBizChatContext, mDirect, adapter);
    }


    /**
     * Feeds attribute tags, each a text and an icon, to the single-line tag row.
     */
    public static class TagAdapter extends SwitchLineAdapter {

        private ArrayList<RespRateMessage.AttributeTag> attributeTags;
        private LayoutInflater mInflater;

        public TagAdapter(Context context, ArrayList<RespRateMessage.AttributeTag> attributeTags) {
            this.attributeTags = attributeTags;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return attributeTags == null ? 0 : attributeTags.size();
        }

        @Override
        public Object getItem(int position) {
            return attributeTags == null ? null : attributeTags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each item inflates its tag layout afresh; convertView is not reused.
            View layout = mInflater.inflate(R.layout.im_chat_item_resp_tag, parent);
            TextView tv = ( TextView ) layout.findViewById(R.id.tag_tv);
            WubaDraweeView img = (WubaDraweeView)layout.findViewById(R.id.tag_img);
            RespRateMessage.AttributeTag attributeTag = (RespRateMessage.AttributeTag)getItem(position);
            tv.setText(attributeTag.value);
            // The icon string is parsed to a Uri and loaded into the drawee view next to the tag
            // text.
            img.setResizeOptionsTypeImageURI(UriUtil.parseUri(attributeTag.icon), 1);
            return layout;
        }
    }

    /**
     * Feeds behaviour tags to the average-width grid, with one freshly inflated cell per tag.
     */
    private static class BehaviorAdapter extends AverageWidthAdapter {

        private ArrayList<RespRateMessage.BehaviorTag> behaviorTags;
        private LayoutInflater layoutInflater;

        BehaviorAdapter(Context context, ArrayList<RespRateMessage.BehaviorTag> behaviorTags) {
            this.behaviorTags = behaviorTags;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return behaviorTags == null ? 0 : behaviorTags.size();
        }

        @Override
        public Object getItem(int position) {
            return behaviorTags == null ? null : behaviorTags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position) {
            View view = layoutInflater.inflate(R.layout.im_item_chat_resp_rate_item, null);
            TextView desc = view.findViewById(R.id.desc);
            TextView result = view.findViewById(R.id.results);
            RespRateMessage.BehaviorTag behaviorTag = (RespRateMessage.BehaviorTag)getItem(position);
            if(behaviorTag != null) {
                // A missing value shows a placeholder of two dashes, so the result cell is never
                // blank.
                if(TextUtils.isEmpty(behaviorTag.value)) {
                    result.setText("--");
                }else {
                    result.setText(behaviorTag.value);
                }
                desc.setText(behaviorTag.document);
            }
            return view;
        }
    }

}
