package com.dortefen.car.carfilter.sidemore.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;

/**
 * Title row of a filter section: name on the left, chosen text on the right, expand icon.
 */
public class TitleViewHolder extends RecyclerView.ViewHolder {

    public TextView mTvLeft;
    public TextView mTvRight;
    public ImageView mIcon;

    public TitleViewHolder(View itemView) {
        super(itemView);
        mTvLeft = (TextView) itemView.findViewById(R.id.tv_filter_more_title_left);
        mTvRight = (TextView) itemView.findViewById(R.id.tv_filter_more_title_right);
        mIcon = (ImageView) itemView.findViewById(R.id.iv_filter_more_title_icon);
    }
}
