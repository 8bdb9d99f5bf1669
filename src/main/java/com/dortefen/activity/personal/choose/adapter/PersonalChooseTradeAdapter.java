/*
 * Lists the trade names from a string array resource, one text row each. The row whose name equals
 * the given one is found once in the constructor and is highlighted on every draw. A name that is
 * empty or not in the array leaves every row plain and reports -1.
 */
package com.dortefen.activity.personal.choose.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.mainframe.R;

/**
 * The trades (industries) the profile offers, one row each; the user's current trade is marked.
 */
public class PersonalChooseTradeAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final String[] mTrades;
    /**
     * Fixed at construction, so a different current trade needs a new adapter.
     */
    private final int mSelectTradePostion;

    public PersonalChooseTradeAdapter(Context context, String selectTradeName) {
        mInflater = LayoutInflater.from(context);
        // The array is read once; row order and count follow the resource.
        mTrades = context.getResources().getStringArray(R.array.personal_trade_names);
        // Stays -1 when the name is null, empty or not found.
        int selected = -1;
        for (int i = 0; i < mTrades.length; i++) {
            // Exact, case-sensitive match, and the first equal entry wins. Example: a name equal
            // to the third entry gives 2.
            if (!TextUtils.isEmpty(selectTradeName) && selectTradeName.equals(mTrades[i])) {
                selected = i;
                break;
            }
        }
        mSelectTradePostion = selected;
    }

    /** The row of the current trade, -1 when it is not among the offered ones. */
    public int getmSelectTradePostion() {
        return mSelectTradePostion;
    }

    @Override
    public int getCount() {
        return mTrades.length;
    }

    @Override
    public Object getItem(int position) {
        return mTrades[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : mInflater.inflate(R.layout.personal_choose_trade_item, parent, false));
        view.setText(mTrades[position]);
        // Also sets the view's selected state, so a state-based drawable in the layout can react
        // alongside the text colour.
        view.setSelected(position == mSelectTradePostion);
        view.setTextColor(parent.getResources().getColor(position == mSelectTradePostion
                ? R.color.user_info_FF552E : R.color.activity_text_main));
        return view;
    }
}
