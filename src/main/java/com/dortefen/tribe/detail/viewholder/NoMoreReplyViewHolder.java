package com.dortefen.tribe.detail.viewholder;

import android.view.View;

/**
 * The "no more replies" row under the last reply.
 */
public class NoMoreReplyViewHolder extends DetailBaseViewHolder {

    public NoMoreReplyViewHolder(View itemView) {
        super(itemView);
    }
}
