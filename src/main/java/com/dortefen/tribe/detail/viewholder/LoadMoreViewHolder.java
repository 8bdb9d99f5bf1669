package com.dortefen.tribe.detail.viewholder;

import android.view.View;

/**
 * The "more replies" row at the end of a reply page.
 */
public class LoadMoreViewHolder extends DetailBaseViewHolder {

    public LoadMoreViewHolder(View itemView) {
        super(itemView);
    }
}
