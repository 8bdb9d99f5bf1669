/*
 * Supplies the row shown at the end of the replies. onCreateItemView inflates
 * tribe_detail_no_more_item without attaching it, and onCreateViewHolder wraps it in a
 * NoMoreReplyViewHolder. Binding is empty, so the row always looks as its layout defines and the
 * NoMoreItemBean, position and log parameters are never read.
 */
package com.dortefen.tribe.detail.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.tribe.R;
import com.dortefen.tribe.detail.entity.NoMoreItemBean;
import com.dortefen.tribe.detail.mvp.TribeDetailMVPContract;
import com.dortefen.tribe.detail.viewholder.NoMoreReplyViewHolder;

import java.util.HashMap;

public class NoMoreReplyDelegate extends AbsViewHolderDelegate<NoMoreReplyViewHolder, NoMoreItemBean> {

    @Override
    public View onCreateItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.tribe_detail_no_more_item, parent, false);
    }

    @Override
    public NoMoreReplyViewHolder onCreateViewHolder(TribeDetailMVPContract.IView view, View itemView, ViewGroup parent, int viewType) {
        return new NoMoreReplyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TribeDetailMVPContract.IView view, NoMoreItemBean item, NoMoreReplyViewHolder holder, int position, HashMap<String, String> logJsonParams) {

    }

}
