/*
 * Feeds a popup list with MarkerBean rows, each showing a name and an optional count.
 * setMarkerBeans swaps in a new list and refreshes the view, while getView reuses rows through a
 * ViewHolder kept as the row's tag.
 */
package com.dortefen.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.basicbusiness.R;
import com.dortefen.model.MarkerBean;

import java.util.ArrayList;

/**
 * 弹窗的列表
 */

public class PopListAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 until data is set.
     */
    private ArrayList<MarkerBean> markerBeans;

    /**
     * Keeps the caller's list itself, so later changes to that list reach the adapter only after
     * another notifyDataSetChanged.
     */
    public void setMarkerBeans(ArrayList<MarkerBean> markerBeans) {
        this.markerBeans = markerBeans;
        notifyDataSetChanged();
    }

    private Context mContext;

    public PopListAdapter(Context context) {
        mContext = context;
        markerBeans = new ArrayList<MarkerBean>();
    }

    @Override
    public int getCount() {
        return markerBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return markerBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    R.layout.nearmap_list_pop_item, null);
            holder.mContent = (TextView) convertView
                    .findViewById(R.id.cate_normal_item_content);
            holder.mCount = (TextView) convertView
                    .findViewById(R.id.cate_normal_item_count);
            holder.mArrawImg = (ImageView) convertView.findViewById(R.id.arraw_image);
            // The holder is stored as the tag so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MarkerBean marker = markerBeans.get(position);

        // Name falls back from region name to title to empty text; setting it every time clears
        // stale text left in a recycled row.
        if (!TextUtils.isEmpty(marker.getRegionName())) {
            holder.mContent.setText(marker.getRegionName());
        } else if (!TextUtils.isEmpty(marker.getTitle())) {
            holder.mContent.setText(marker.getTitle());
        } else {
            holder.mContent.setText("");
        }
        // An empty count hides the view; a value such as "12" is filled into the map_count string.
        if (!TextUtils.isEmpty(marker.getRegionCount())) {
            holder.mCount.setVisibility(View.VISIBLE);
            holder.mCount.setText(mContext.getString(R.string.map_count, marker.getRegionCount()));
        } else {
            holder.mCount.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are dropped here rather than passed to the base class, whose observable
        // rejects null.
        if (null != observer) {
            super.unregisterDataSetObserver(observer);
        }
    }

    class ViewHolder {
        TextView mContent;
        TextView mCount;
        ImageView mArrawImg;
    }
}
