package com.dortefen.adapter.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.mainframe.R;

import java.util.ArrayList;

/**
 * The recent-browse strip over a detail page: one cell a record (its title and category), at most
 * {@link #MAX_RECORDS}; when there are more, the cell after them opens the full history.
 */
public class HistoryRecordAdapter extends BaseAdapter {

    public static final int MAX_RECORDS = 20;

    private final LayoutInflater mInflater;
    private final ArrayList<BrowseBean> mList;

    public HistoryRecordAdapter(Context context, ArrayList<BrowseBean> list) {
        mInflater = LayoutInflater.from(context);
        mList = list == null ? new ArrayList<BrowseBean>() : list;
    }

    @Override
    public int getCount() {
        return Math.min(mList.size(), MAX_RECORDS + 1);
    }

    /** The record of the cell; null for the "all history" cell. */
    @Override
    public BrowseBean getItem(int position) {
        return position < MAX_RECORDS ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : mInflater.inflate(R.layout.history_record_strip_item, parent, false);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView cate = (TextView) view.findViewById(R.id.tag_group);
        BrowseBean bean = getItem(position);
        if (bean == null) {
            title.setText(R.string.history_all_records);
            cate.setText("");
        } else {
            title.setText(bean.getTitle());
            cate.setText(TextUtils.isEmpty(bean.getCategoryName()) ? "" : bean.getCategoryName());
        }
        return view;
    }
}
