/*
 * Fills one column of a two-column job picker with text rows. The column kind is fixed at
 * construction through isFirst. Two row numbers drive the look. The chosen row
 * (setmSelectPosition) gets the highlight text colour in either column. In the first column, the
 * opened group (setFirstClickPostion) also gets the page background, and the chosen row gets it
 * until a group is opened.
 */
package com.dortefen.activity.personal.choose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.fragment.personal.bean.PersonalWheelJobItemBean;
import com.dortefen.mainframe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One column of the job picker: the job groups (first column) or the jobs of the opened group.
 * The user's current choice is marked; in the first column the opened group is marked too.
 */
public class PersonalChooseJobAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * True only for the group column; only then is the background marking applied.
     */
    private final boolean mIsFirst;
    private List<PersonalWheelJobItemBean.PersonalJobSubItem> mDatas = new ArrayList<>();
    /**
     * -1 means nothing is chosen, and then no row matches in the text colour test.
     */
    private int mSelectPosition = -1;
    /**
     * -1 means no group has been opened yet, so the chosen row stands in for the opened one.
     */
    private int mFirstClickPosition = -1;

    public PersonalChooseJobAdapter(Context context, List<PersonalWheelJobItemBean.PersonalJobSubItem> datas, boolean isFirst) {
        mInflater = LayoutInflater.from(context);
        mIsFirst = isFirst;
        // Goes through setmDatas so a null list becomes empty here as well.
        setmDatas(datas);
    }

    public void setmDatas(List<PersonalWheelJobItemBean.PersonalJobSubItem> datas) {
        // Leaves both marked positions as they are, so they point at the same row numbers in the
        // new list.
        mDatas = datas == null ? new ArrayList<PersonalWheelJobItemBean.PersonalJobSubItem>() : datas;
        notifyDataSetChanged();
    }

    /** The row of the user's current choice. */
    public void setmSelectPosition(int position) {
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    /** The group the user opened (first column only). */
    public void setFirstClickPostion(int position) {
        mFirstClickPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : mInflater.inflate(R.layout.personal_choose_trade_item, parent, false));
        PersonalWheelJobItemBean.PersonalJobSubItem item = mDatas.get(position);
        view.setText(item == null ? "" : item.name);
        // Example: nothing opened and chosen row 3 gives row 3 the page background. After
        // setFirstClickPostion(5), row 5 takes the background while row 3 keeps the highlighted
        // text.
        boolean opened = mIsFirst && position == (mFirstClickPosition >= 0 ? mFirstClickPosition : mSelectPosition);
        // Applied in both columns, independent of mIsFirst.
        boolean chosen = position == mSelectPosition;
        view.setBackgroundColor(parent.getResources().getColor(opened
                ? R.color.activity_page_background : R.color.activity_row_background));
        view.setTextColor(parent.getResources().getColor(chosen
                ? R.color.user_info_FF552E : R.color.activity_text_main));
        return view;
    }
}
