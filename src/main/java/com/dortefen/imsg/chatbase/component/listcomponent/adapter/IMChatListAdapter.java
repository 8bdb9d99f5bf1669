/*
 * Adapts the chat's message list to a ListView, with each row drawn by one of the view-holder
 * delegates from IMMsgWrappersManager. A row's view type is the index of the first delegate that
 * accepts the message, or one past the last delegate when none does; such rows become a hidden
 * empty view. Recycled views carry their holder in the view tag. Before a row binds, its
 * send-status mark is set from the message's state, and tapping it resends a failed own message
 * through the chat's message operator. The adapter also holds the read mark, group flag and option
 * popup that rows use, and opens user pages.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.view.IMMsgOptPopWin;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.msgs.IMMsgWrappersManager;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.ChatBaseViewHolder;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.lib.transfer.PageTransferManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's message rows: each message is shown by the first registered row kind that claims it;
 * a failed own message is sent again when its mark is tapped.
 */
public class IMChatListAdapter extends BaseAdapter implements IIMChatListAdapterCtrl {

    private final IMChatContext mChatContext;
    private final List<ChatBaseViewHolder> mDelegates;
    /**
     * The one list the list component edits directly through getMsgs; after any edit
     * notifyDataSetChanged is needed for the rows to follow.
     */
    private final ArrayList<ChatBaseMessage> mMsgs = new ArrayList<>();
    private IMMsgOptPopWin mOptPopWins;
    private OnHeaderClickListener mHeaderClickListener;
    /**
     * Stays -1 until a caller sets it.
     */
    private long mOtherShowedLastMsgId = -1;
    private boolean mIsGroupTalk;

    public IMChatListAdapter(IMChatContext chatContext) {
        mChatContext = chatContext;
        // Delegate order decides which kind wins when several claim a message. The count fixes
        // getViewTypeCount, which a ListView reads when the adapter is set, so it should not
        // change afterwards.
        mDelegates = IMMsgWrappersManager.getInstance().getItemViewDelegates();
    }

    public ArrayList<ChatBaseMessage> getMsgs() {
        return mMsgs;
    }

    public void setHeaderClickListener(OnHeaderClickListener listener) {
        mHeaderClickListener = listener;
    }

    public void setOtherShowedLastMsgId(long msgId) {
        mOtherShowedLastMsgId = msgId;
    }

    public void setIsGroupTalk(boolean isGroupTalk) {
        mIsGroupTalk = isGroupTalk;
    }

    @Override
    public int getCount() {
        return mMsgs.size();
    }

    @Override
    public ChatBaseMessage getItem(int position) {
        // Out-of-range positions give null, and that null is then passed to isForViewType.
        return position >= 0 && position < mMsgs.size() ? mMsgs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when older pages are inserted above.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // one more for the rows no kind claims
        return mDelegates.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        ChatBaseMessage item = getItem(position);
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        // E.g. with 5 delegates and none claiming the message, the type is 5, the extra type
        // counted by getViewTypeCount.
        return mDelegates.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChatBaseMessage item = getItem(position);
        int type = getItemViewType(position);
        if (type == mDelegates.size()) {
            // Unclaimed rows are set to GONE, so they take no space in the list.
            View empty = convertView != null ? convertView : new View(parent.getContext());
            empty.setVisibility(View.GONE);
            return empty;
        }
        ChatBaseViewHolder holder;
        View view = convertView;
        // A recycled view of the same type already carries a matching holder in its tag; a view
        // without a holder tag is rebuilt.
        if (view == null || !(view.getTag() instanceof ChatBaseViewHolder)) {
            holder = mDelegates.get(type).newViewHolder(mChatContext, this);
            view = LayoutInflater.from(parent.getContext()).inflate(holder.getRootLayout(item), parent, false);
            holder.newView(item, view, this);
            view.setTag(holder);
        } else {
            holder = (ChatBaseViewHolder) view.getTag();
        }
        // The send status is set first: a row's own binding may show more (an unread call record).
        if (item.was_me) {
            // Only own messages can show loading or failed; received messages are always shown as
            // sent.
            if (item.state == MessageConvert.STATE_SENDING) {
                holder.statusToLoading();
            } else if (item.state == MessageConvert.STATE_FAILED) {
                holder.statusToFailed();
            } else {
                holder.statusToSuccess();
            }
        } else {
            holder.statusToSuccess();
        }
        holder.bindView(item, position, item.senderInfo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read at tap time, so a message that has since succeeded is not sent
                // again.
                if (item.was_me && item.state == MessageConvert.STATE_FAILED) {
                    mChatContext.getMsgOperator().reSendMsg(item);
                }
            }
        });
        return view;
    }

    public void setOptPopWins(IMMsgOptPopWin popWin) {
        if (mOptPopWins != null && mOptPopWins.isShowing()) {
            // The previous popup is dismissed when a new one replaces it, so at most one popup
            // held here is showing.
            mOptPopWins.dismiss();
        }
        mOptPopWins = popWin;
    }

    public IMMsgOptPopWin getOptPopWins() {
        return mOptPopWins;
    }

    @Override
    public long getOtherShowedLastMsgId() {
        return mOtherShowedLastMsgId;
    }

    @Override
    public boolean getIsGroupTalk() {
        return mIsGroupTalk;
    }

    /** Takes the partner's current info into the rows and shows them again. */
    @Override
    public void updateIMChatUserHeaderAndNickname() {
        mChatContext.getIMSession().getPaterUserInfo();
        notifyDataSetChanged();
    }

    /** Opens the user's page (core/userInfoDetail) unless the header listener handles the tap. */
    @Override
    public void jumpPersonlCenter(Context context, String userId) {
        // isReceive is true when the tapped user is not the session's own uid. A listener that
        // returns true stops the default page jump.
        boolean isReceive = !TextUtils.equals(userId, mChatContext.getIMSession().mUid);
        if (mHeaderClickListener != null && mHeaderClickListener.onHeaderClick(userId, isReceive)) {
            return;
        }
        try {
            // The uid goes into a JSON object, which is URI-encoded into the params query of the
            // jump address.
            String params = new JSONObject().put("uid", userId).toString();
            PageTransferManager.jump(context, "wbmain://jump/core/userInfoDetail?params=" + Uri.encode(params));
        } catch (JSONException e) {
            // uid is a string: put does not fail
        }
    }
}
