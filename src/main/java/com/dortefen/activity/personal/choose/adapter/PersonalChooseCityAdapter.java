/*
 * Lists cities in one picker column as TextView rows, marking the row at the selected index with
 * its own background and text colour. The index is held here, and setDatas resets it to -1.
 */
package com.dortefen.activity.personal.choose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.database.client.model.CityBean;
import com.dortefen.mainframe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The city column of the hometown picker (cities in pinyin order); the selected city is marked.
 */
public class PersonalChooseCityAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * Never null, since setDatas turns null into an empty list; the caller's list is kept, not
     * copied.
     */
    private List<CityBean> mDatas = new ArrayList<>();
    private int mSelectPosition = -1;

    public PersonalChooseCityAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setDatas(List<CityBean> datas) {
        mDatas = datas == null ? new ArrayList<CityBean>() : datas;
        // Reset because the old index would mark a different city in the new list.
        mSelectPosition = -1;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    public void setSelectPosition(int position) {
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public CityBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change with the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : mInflater.inflate(R.layout.personal_choose_trade_item, parent, false));
        CityBean city = mDatas.get(position);
        // A null entry shows as an empty row.
        view.setText(city == null ? "" : city.getName());
        boolean selected = position == mSelectPosition;
        // Both colours are set on every bind, so a recycled row drops the selected look of its
        // last position.
        view.setBackgroundColor(parent.getResources().getColor(selected
                ? R.color.activity_page_background : R.color.activity_row_background));
        view.setTextColor(parent.getResources().getColor(selected
                ? R.color.user_info_FF552E : R.color.activity_text_main));
        return view;
    }
}
