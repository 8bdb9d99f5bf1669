/*
 * Shows the county column as text rows, one per TownItemBean name, and highlights the row at the
 * selected position. setList swaps the rows and setSelectedPos moves the mark, and both redraw.
 * The town column adapter reuses this class unchanged.
 */
package com.dortefen.activity.personal.choose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.activity.personal.choose.model.TownItemBean;
import com.dortefen.mainframe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The county column of the hometown picker; the selected county is marked.
 */
public class PersonalCountyAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private List<TownItemBean> mList = new ArrayList<>();
    /**
     * A row index, not an item. -1 marks nothing.
     */
    private int mSelectedPos = -1;

    public PersonalCountyAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setList(List<TownItemBean> list) {
        // Null becomes an empty list. The selected index is kept, so it now marks whatever row
        // sits at that index.
        mList = list == null ? new ArrayList<TownItemBean>() : list;
        notifyDataSetChanged();
    }

    /**
     * Reports the index last given to setSelectedPos, or -1.
     */
    public int getSelectedPos() {
        return mSelectedPos;
    }

    public void setSelectedPos(int pos) {
        mSelectedPos = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public TownItemBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : mInflater.inflate(R.layout.personal_choose_trade_item, parent, false));
        TownItemBean item = mList.get(position);
        // A null entry shows empty text. Otherwise the row shows the bean's name as stored.
        view.setText(item == null ? "" : item.getName());
        view.setTextColor(parent.getResources().getColor(position == mSelectedPos
                ? R.color.user_info_FF552E : R.color.activity_text_main));
        // Only the text colour changes for the selected row; the background stays as the layout
        // sets it.
        return view;
    }
}
