/*
 * Adapts a list of MessageBean to recycled list rows that show a title, a time and an unread dot.
 * The adapter keeps the reference it was given, not a copy, so edits to that list appear after
 * notifyDataSetChanged. A null list counts as empty.
 */
package com.dortefen.adapter.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.mainframe.R;
import com.dortefen.model.MessageBean;

import java.util.List;

/**
 * Rows of the message center list: title and time, with a dot while the message is unread. The
 * list is the page's own (cleared and filled by the page, then notifyDataSetChanged).
 */
public class MessageCenterListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<MessageBean> mMessages;

    public MessageCenterListAdapter(Context context, List<MessageBean> messages) {
        mInflater = LayoutInflater.from(context);
        mMessages = messages;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view has no position to pass to getItem.
        return mMessages == null ? 0 : mMessages.size();
    }

    @Override
    public MessageBean getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated once, and its child views are cached in a ViewHolder stored as the
        // row's tag. A recycled row reuses that holder instead of looking its views up again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.message_center_list_item, parent, false);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.message_item_title);
            holder.time = convertView.findViewById(R.id.message_item_time);
            holder.unread = convertView.findViewById(R.id.message_item_unread);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageBean message = getItem(position);
        holder.title.setText(message.getTitle());
        holder.time.setText(message.getTime());
        // INVISIBLE, not GONE, keeps the dot's space in the layout, so read and unread rows lay
        // out alike.
        holder.unread.setVisibility(message.isRead() ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView time;
        View unread;
    }
}
