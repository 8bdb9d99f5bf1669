package com.dortefen.tribe.detail.viewholder;

import android.view.View;
import android.widget.TextView;

import com.dortefen.tribe.R;

/**
 * The activity row of a post: its text, a tap opens the activity.
 */
public class ActivityViewHolder extends DetailBaseViewHolder {
    public TextView titleView;

    public ActivityViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tribe_detail_activity_text);
    }
}
