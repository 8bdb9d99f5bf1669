/*
 * Adapts a list of DiscoverTab into TextView rows showing each name and marks the row at
 * mSelectedPos as selected; setSelectedPos redraws to move the mark, and destroy empties the
 * adapter.
 */
package com.dortefen.home.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.mainframe.R;

import java.util.List;

/**
 * The nearby category tabs; the selected tab shows in the selected state.
 */
public class DiscoverTabsAdapter extends BaseAdapter {
    private Context mContext;
    private List<DiscoverTab> mTabs;
    /**
     * Not range checked: a position outside the list just leaves every row unselected.
     */
    private int mSelectedPos;

    public DiscoverTabsAdapter(Context context, List<DiscoverTab> tabs, int selectedPos) {
        mContext = context;
        mTabs = tabs;
        mSelectedPos = selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        mSelectedPos = selectedPos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts zero after destroy, so the list asks for no rows.
        return mTabs == null ? 0 : mTabs.size();
    }

    @Override
    public DiscoverTab getItem(int position) {
        return mTabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are cast straight to TextView, so the root of discover_tab_item must be a
        // TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.discover_tab_item, parent, false));
        view.setText(getItem(position).getName());
        view.setSelected(position == mSelectedPos);
        return view;
    }

    public void destroy() {
        mTabs = null;
    }
}
