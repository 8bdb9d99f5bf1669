/*
 * Builds the heading rows of the reply areas. A hot heading shows its title alone. Any other
 * heading adds the reply total when it is above zero.
 */
package com.dortefen.tribe.detail.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.tribe.R;
import com.dortefen.tribe.detail.entity.ReplyTitleBean;
import com.dortefen.tribe.detail.mvp.TribeDetailMVPContract;
import com.dortefen.tribe.detail.viewholder.DetailBaseViewHolder;

import java.util.HashMap;

/**
 * The title over the hot replies or over all replies, with the count of the latter.
 */
public class ReplyTitleDelegate extends AbsViewHolderDelegate<ReplyTitleDelegate.ReplyTitleViewHolder, ReplyTitleBean> {

    @Override
    public View onCreateItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.tribe_detail_reply_title, parent, false);
    }

    @Override
    public ReplyTitleViewHolder onCreateViewHolder(TribeDetailMVPContract.IView mvpView, View itemView, ViewGroup parent, int type) {
        return new ReplyTitleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TribeDetailMVPContract.IView mvpView, ReplyTitleBean itemBean, ReplyTitleViewHolder holder, int position, HashMap<String, String> logJsonParams) {
        // A null title becomes empty so the concatenation below can never produce the word "null".
        String title = itemBean.replyTitle == null ? "" : itemBean.replyTitle;
        // The check is written on the constant, so a null replyType counts as not hot. Example:
        // "Replies" with total 12 and a non-hot type shows "Replies 12". The same title shows
        // "Replies" alone when the type is hot or the total is 0.
        if (!ReplyTitleBean.TYPE_HOT.equals(itemBean.replyType) && itemBean.total > 0) {
            title = title + " " + itemBean.total;
        }
        // The text is set on every bind because a recycled holder still shows the previous
        // heading.
        holder.titleView.setText(title);
    }

    /**
     * Keeps the title view, found once per created row, so binding never searches the view tree
     * again.
     */
    public static class ReplyTitleViewHolder extends DetailBaseViewHolder {
        final TextView titleView;

        ReplyTitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tribe_detail_reply_title_text);
        }
    }
}
