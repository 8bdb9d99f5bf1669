package com.dortefen.tribe.detail.viewholder;

import android.view.View;

import com.dortefen.tribe.R;
import com.dortefen.tribe.facial.view.FacialTextView;

/**
 * The text row of a post (emoji shown as pictures, the featured icon in front).
 */
public class ContentTextViewHolder extends DetailBaseViewHolder {
    public FacialTextView titleView;

    public ContentTextViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tribe_detail_content_text);
    }
}
