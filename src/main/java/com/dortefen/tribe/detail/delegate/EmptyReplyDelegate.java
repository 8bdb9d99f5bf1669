/*
 * Shows the placeholder row for a post with no replies; tapping it asks the MVP view to open the
 * bottom reply input. The delegate keeps no state, so one instance can serve every such row.
 */
package com.dortefen.tribe.detail.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.tribe.R;
import com.dortefen.tribe.detail.entity.EmptyReplyBean;
import com.dortefen.tribe.detail.mvp.TribeDetailMVPContract;
import com.dortefen.tribe.detail.viewholder.EmptyReplyViewHolder;

import java.util.HashMap;

public class EmptyReplyDelegate extends AbsViewHolderDelegate<EmptyReplyViewHolder, EmptyReplyBean> {
    
    @Override
    public View onCreateItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tribe_detail_reply_empty, parent, false);
    }

    @Override
    public EmptyReplyViewHolder onCreateViewHolder(TribeDetailMVPContract.IView mvpView, View itemView, ViewGroup parent, int defaultCount) {
        return new EmptyReplyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TribeDetailMVPContract.IView mvpView, EmptyReplyBean itemBean, EmptyReplyViewHolder holder, int position, HashMap<String, String> logJsonParams) {
        // A null holder is skipped without error. Otherwise a new click listener is set on each
        // bind, replacing any earlier one on the layout.
        if (holder == null) return;
        holder.mConstraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mvpView.showBottomReplyInputAssemble();
            }
        });
    }
}
