/*
 * Shows the places of one picker level as single text rows. setDatas swaps in a new list and
 * setmSelectItem marks the picked place, and each redraws the rows. A row is drawn highlighted
 * when its id equals the marked item's id, so the mark still works on a new list object that holds
 * the same id.
 */
package com.dortefen.activity.personal.choose.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.activity.personal.choose.model.PersonalChooseCityItem;
import com.dortefen.mainframe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The places of the level shown in the hometown picker; the place already picked on this level is
 * marked.
 */
public class PersonalChooseCityListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * Starts empty so getCount is 0 before any data arrives, and it is never null afterwards.
     */
    private List<PersonalChooseCityItem> mDatas = new ArrayList<>();
    /**
     * Matched by id, not by identity; null leaves every row unmarked.
     */
    private PersonalChooseCityItem mSelectItem;

    public PersonalChooseCityListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setDatas(List<PersonalChooseCityItem> datas) {
        // A null list becomes an empty one. A non-null list is stored as given.
        mDatas = datas == null ? new ArrayList<PersonalChooseCityItem>() : datas;
        notifyDataSetChanged();
    }

    public void setmSelectItem(PersonalChooseCityItem item) {
        mSelectItem = item;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public PersonalChooseCityItem getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one; the layout's root must be a TextView or this
        // cast fails.
        TextView view = (TextView) (convertView != null ? convertView
                : mInflater.inflate(R.layout.personal_choose_trade_item, parent, false));
        PersonalChooseCityItem item = mDatas.get(position);
        // A null entry shows empty text instead of failing.
        view.setText(item == null ? "" : item.name);
        // TextUtils.equals also returns true when both ids are null, so an item with no id matches
        // a marked item with no id.
        boolean selected = item != null && mSelectItem != null && TextUtils.equals(item.id, mSelectItem.id);
        view.setTextColor(parent.getResources().getColor(selected
                ? R.color.user_info_FF552E : R.color.activity_text_main));
        return view;
    }
}
