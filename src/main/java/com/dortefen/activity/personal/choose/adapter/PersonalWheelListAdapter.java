/*
 * Drives one column of a two-column area picker and writes each tap into a selection list owned by
 * the caller. setmListData prefixes the first row of the first column once and clears both marks.
 * getView draws the marks and binds a click handler for each row. onRowClick rewrites the
 * selection list, moves the marks and reports the tap kind. A first-column tap resets the list to
 * that one area. A second-column tap keeps the first entry and appends the chosen sub-area.
 */
package com.dortefen.activity.personal.choose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.fragment.personal.bean.PersonalWheelCityBean;
import com.dortefen.mainframe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One column of the area picker. The first column lists the city's areas, headed by the whole
 * city (shown as "全" + its name and flagged isfirstPostion); the second lists the areas of the
 * opened one. A tap puts the chosen rows into the shared selected list (first level, then second
 * level) and reports the tap kind through viewwidth: 15 when a first-level area with sub-areas
 * was opened, 13 when the first-level choice is final.
 */
public class PersonalWheelListAdapter extends BaseAdapter {

    /**
     * Passed as the viewwidth argument of the listener, not as a width.
     */
    public static final int CLICK_OPEN_SECOND = 15;
    public static final int CLICK_DONE = 13;

    /**
     * viewwidth carries CLICK_OPEN_SECOND, CLICK_DONE, or 0 for any second-column tap.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, PersonalWheelCityBean item, int position, int viewwidth);
    }

    private final LayoutInflater mInflater;
    private final boolean mIsFirst;
    /**
     * Held by reference and changed in place on every tap, so the caller reads the current choice
     * from its own list.
     */
    private final List<PersonalWheelCityBean> mSelectedList;
    private List<PersonalWheelCityBean> mListData = new ArrayList<>();
    private int mSelectPosition = -1;
    private int mFirstClickPosition = -1;
    private OnItemClickListener mOnItemClickListener;

    public PersonalWheelListAdapter(Context context, List<PersonalWheelCityBean> listData,
                                    List<PersonalWheelCityBean> selectedList, boolean isFirst) {
        mInflater = LayoutInflater.from(context);
        mSelectedList = selectedList;
        mIsFirst = isFirst;
        setmListData(listData);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setmListData(List<PersonalWheelCityBean> listData) {
        mListData = listData == null ? new ArrayList<PersonalWheelCityBean>() : listData;
        // Example: a first row "X" becomes "全X" and is flagged. Setting the same list again skips
        // it because of the flag, so the prefix is never doubled.
        if (mIsFirst && !mListData.isEmpty()) {
            PersonalWheelCityBean whole = mListData.get(0);
            // Rows with null text are left unflagged and unprefixed. The bean itself is modified,
            // not a copy.
            if (whole != null && !whole.isfirstPostion && whole.text != null) {
                whole.isfirstPostion = true;
                whole.text = "全" + whole.text;
            }
        }
        // New rows make the old row numbers meaningless, so both marks are cleared.
        mSelectPosition = -1;
        mFirstClickPosition = -1;
        notifyDataSetChanged();
    }

    /** The row of the user's current choice. */
    public void setmSelectPosition(int position) {
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    /** The area the user opened (first column only). */
    public void setFirstClickPostion(int position) {
        mFirstClickPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : mInflater.inflate(R.layout.personal_choose_trade_item, parent, false));
        final PersonalWheelCityBean item = mListData.get(position);
        view.setText(item == null ? "" : item.text);
        // Without an opened area, the chosen row takes the page background.
        boolean opened = mIsFirst && position == (mFirstClickPosition >= 0 ? mFirstClickPosition : mSelectPosition);
        view.setBackgroundColor(parent.getResources().getColor(opened
                ? R.color.activity_page_background : R.color.activity_row_background));
        view.setTextColor(parent.getResources().getColor(position == mSelectPosition
                ? R.color.user_info_FF552E : R.color.activity_text_main));
        // A new listener on every bind captures this bind's item and position, so a recycled view
        // acts on the row it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClick(v, item, position);
            }
        });
        return view;
    }

    private void onRowClick(View v, PersonalWheelCityBean item, int position) {
        // Null rows are drawn blank and taps on them are ignored.
        if (item == null) {
            return;
        }
        // Stays 0 for second-column taps.
        int kind = 0;
        if (mIsFirst) {
            // Replacing the whole list drops any earlier second-level choice.
            mSelectedList.clear();
            mSelectedList.add(item);
            mFirstClickPosition = position;
            mSelectPosition = position;
            // An area with children that is not the whole-city row gives 15. The whole-city row,
            // or an area without children or without areaBean, gives 13.
            kind = item.areaBean != null && item.areaBean.isHaschild() && !item.isfirstPostion
                    ? CLICK_OPEN_SECOND : CLICK_DONE;
        } else {
            // Example: [A, B] plus a tap on C gives [A, C]. An empty list gets C as its only
            // entry.
            while (mSelectedList.size() > 1) {
                mSelectedList.remove(mSelectedList.size() - 1);
            }
            mSelectedList.add(item);
            mSelectPosition = position;
        }
        // The marks are updated before the listener runs.
        notifyDataSetChanged();
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, item, position, kind);
        }
    }
}
