package com.dortefen.tribe.detail.viewholder;

import android.view.View;

import com.dortefen.tribe.R;

/**
 * The placeholder row of a post without replies; the whole row opens the reply input.
 */
public class EmptyReplyViewHolder extends DetailBaseViewHolder {
    public View mConstraintLayout;

    public EmptyReplyViewHolder(View itemView) {
        super(itemView);
        mConstraintLayout = itemView.findViewById(R.id.tribe_detail_reply_empty_layout);
    }
}
