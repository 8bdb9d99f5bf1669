package com.dortefen.msgcenter.viewholder;

import android.view.View;

import com.dortefen.msgcenter.adapter.MessageCenterAdapter;

/**
 * The row shown when no message source gave anything (type "77"); it has nothing to open.
 */
public class MsgCenterEmptyViewHolder extends AbsMsgCenterItemViewHolder {

    public MsgCenterEmptyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setClickListener(MessageCenterAdapter.OnItemClickListener listener) {
    }
}
