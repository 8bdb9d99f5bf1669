package com.dortefen.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.model.DianpingBean;

import java.util.List;

/**
 * The reasons grid of the detail page's listing review ("not true" reasons): one reason can be
 * picked; a tap picks it, a tap on the picked one drops it.
 */
public class DianpingAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<DianpingBean.DianpingItem> mItems;
    private int mSelected = -1;

    public DianpingAdapter(Context context, List<DianpingBean.DianpingItem> items, String fullPath, String infoId) {
        mContext = context;
        mItems = items;
    }

    public void clickItem(int position) {
        mSelected = mSelected == position ? -1 : position;
        notifyDataSetChanged();
    }

    /** The id of the picked reason, null when none is picked. */
    public String getSelectId() {
        return mSelected < 0 || mItems == null || mSelected >= mItems.size() ? null : mItems.get(mSelected).id;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public DianpingBean.DianpingItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(mContext).inflate(R.layout.car_dianping_item, parent, false);
        view.setText(getItem(position).text);
        view.setSelected(position == mSelected);
        return view;
    }
}
