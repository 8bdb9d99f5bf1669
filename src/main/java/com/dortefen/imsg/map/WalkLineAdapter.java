/*
 * Adapts a list of walking-step instruction strings to list rows. Each row shows an icon for the
 * step's place in the route and the step's text. getView reuses recycled rows through a ViewHolder
 * stored as the view's tag.
 */
package com.dortefen.imsg.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.im.R;

import java.util.List;

public class WalkLineAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mWalkLinesList;
    /**
     * Shared by every getView call and reassigned on each one, so it only refers to the row
     * currently being bound.
     */
    private ViewHolder holder;

    public WalkLineAdapter(Context context, List<String> walkLinesList) {
        mContext = context;
        mWalkLinesList = walkLinesList;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view instead of an exception.
        return mWalkLinesList == null ? 0 : mWalkLinesList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mWalkLinesList != null && position < mWalkLinesList.size()) {
            return mWalkLinesList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.im_job_walkline_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The lookups run on every call, including for recycled rows that already carry a holder,
        // so the holder does not save these findViewById calls.
        holder.mImageView = (ImageView) convertView.findViewById(R.id.routeplan_item_img);
        holder.mTextView = (TextView) convertView.findViewById(R.id.routeplan_item_tv);

        // Position 0 gets the begin icon, the last position gets the end icon, and all others get
        // the pass icon. With 3 steps that is begin, pass, end. With a single step, position 0 is
        // also the last, but the first branch wins and it shows begin.
        if (position == 0) {
            holder.mImageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.job_map_plan_begin));
        } else if (position == mWalkLinesList.size() - 1) {
            holder.mImageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.job_map_plan_end));
        } else {
            holder.mImageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.job_map_plan_pass));
        }

        String info = mWalkLinesList.get(position);
        holder.mTextView.setText(info);

        return convertView;
    }

    class ViewHolder {
        public ImageView mImageView;
        public TextView mTextView;
    }
}
