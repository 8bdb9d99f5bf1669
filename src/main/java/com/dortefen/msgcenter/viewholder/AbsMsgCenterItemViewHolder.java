/*
 * Base for message center rows. Binding stores the message, and the listener that setClickListener
 * installs reads it only when the row is tapped, so a recycled row reports the message it shows
 * now.
 */
package com.dortefen.msgcenter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.imsg.msgcenter.bean.MessageBean;
import com.dortefen.msgcenter.adapter.MessageCenterAdapter;

/**
 * A row of the message center list; it keeps the message it shows and hands row clicks on.
 */
public abstract class AbsMsgCenterItemViewHolder extends RecyclerView.ViewHolder {

    protected MessageBean.Message mMessage;
    protected int mPosition;

    public AbsMsgCenterItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Subclasses that override this must call super, or clicks report a null or stale message.
     */
    public void onBindViewHolder(MessageBean.Message message, int position) {
        mMessage = message;
        mPosition = position;
    }

    public void setClickListener(final MessageCenterAdapter.OnItemClickListener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, mMessage);
                }
            }
        });
    }
}
