/*
 * Holds a header row's TextView, looked up once from the item view so that binding code can set
 * the header text directly.
 */
package com.dortefen.activity.components.common.stickyHeader;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mainframe.R;

/**
 * Stick header viewholder
 */
public class HeaderHolder extends RecyclerView.ViewHolder {

    public final TextView tv_header;

    public HeaderHolder(View itemView) {
        super(itemView);
        tv_header = (TextView) itemView.findViewById(R.id.tv_header);
    }
}
