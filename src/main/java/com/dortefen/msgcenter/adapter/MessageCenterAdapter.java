/*
 * Shows the message center list in a RecyclerView and picks one of three row layouts for each
 * message from its type field. setData replaces the whole list and redraws it. getItemViewType
 * chooses the row kind, onCreateViewHolder builds the matching holder, and onBindViewHolder hands
 * the message and its position to that holder along with the click listener. Binding is the only
 * place the listener is passed on, so it reaches only rows bound after setOnItemClickListener is
 * called.
 */
package com.dortefen.msgcenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.imsg.msgcenter.bean.MessageBean;
import com.dortefen.mainframe.R;
import com.dortefen.msgcenter.Constant;
import com.dortefen.msgcenter.viewholder.AbsMsgCenterItemViewHolder;
import com.dortefen.msgcenter.viewholder.MsgCenterEmptyViewHolder;
import com.dortefen.msgcenter.viewholder.MsgCenterItemViewHolder;
import com.dortefen.msgcenter.viewholder.TopServiceListViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The merged message center list: the service list row (type "41"), the empty row (type "77")
 * and one row per message.
 */
public class MessageCenterAdapter extends RecyclerView.Adapter<AbsMsgCenterItemViewHolder> {
    /**
     * These codes are private to this adapter, and getItemViewType and onCreateViewHolder must
     * agree on them.
     */
    private static final int VIEW_TYPE_MESSAGE = 0;
    private static final int VIEW_TYPE_SERVICE_LIST = 1;
    private static final int VIEW_TYPE_EMPTY = 2;

    public interface OnItemClickListener {
        void onClick(View view, MessageBean.Message message);
    }

    private final List<MessageBean.Message> mMessages = new ArrayList<>();
    private OnItemClickListener mListener;

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list don't
     * show up here; a null argument just empties the list.
     */
    public void setData(List<MessageBean.Message> messages) {
        mMessages.clear();
        if (messages != null) {
            mMessages.addAll(messages);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public MessageBean.Message getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        String type = mMessages.get(position).type;
        // Both checks must pass: a plain Message whose type matches SERVICE_LIST still falls
        // through to the ordinary message row.
        if (Constant.MessageType.SERVICE_LIST.equals(type)
                && mMessages.get(position) instanceof MessageBean.MessageGroup) {
            return VIEW_TYPE_SERVICE_LIST;
        }
        if (Constant.MessageType.PICMSG.equals(type)) {
            return VIEW_TYPE_EMPTY;
        }
        return VIEW_TYPE_MESSAGE;
    }

    @Override
    public AbsMsgCenterItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_SERVICE_LIST) {
            // The service list row is a nested RecyclerView built in code, full width and wrap
            // height, so its height follows its content.
            RecyclerView list = new RecyclerView(parent.getContext());
            list.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new TopServiceListViewHolder(list);
        }
        if (viewType == VIEW_TYPE_EMPTY) {
            return new MsgCenterEmptyViewHolder(inflater.inflate(R.layout.msg_center_empty_item, parent, false));
        }
        return new MsgCenterItemViewHolder(inflater.inflate(R.layout.msg_center_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AbsMsgCenterItemViewHolder holder, int position) {
        holder.onBindViewHolder(mMessages.get(position), position);
        // The listener is passed only when one is set, so a recycled holder keeps whatever
        // listener it was given before.
        if (mListener != null) {
            holder.setClickListener(mListener);
        }
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }
}
