/*
 * Turns a list of tab descriptions into equal-width cells for a Gallery strip, inflating
 * publish_select_tab_item and filling its title and value texts. One position is marked as
 * selected. setSelectedPos moves that mark and rebinds the views. getView paints the selected
 * tab's texts in the select color and all other tabs in dark grey. The select color arrives as a
 * string and falls back to the default when it is empty or unparseable.
 */
package com.dortefen.hybrid.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.dortefen.hybrid.R;
import com.dortefen.hybrid.beans.PublishPickerSelectBean;

import java.util.List;

/**
 * 页签选择框的页签头：每个页签占屏宽的等分，显示页签名和已选的文字，选中的页签用 selectColor 着色
 */
public class PublishTabSelectAdapter extends BaseAdapter {

    private static final String DEFAULT_SELECT_COLOR = "#FF552E";
    private static final int NORMAL_COLOR = Color.parseColor("#333333");

    private final Context mContext;
    private final List<PublishPickerSelectBean.TabInfoBean> mTabs;
    private int mSelectedPos;
    private int mSelectColor;

    public PublishTabSelectAdapter(Context context, List<PublishPickerSelectBean.TabInfoBean> tabs,
                                   int selectedPos, String selectColor) {
        mContext = context;
        mTabs = tabs;
        mSelectedPos = selectedPos;
        try {
            mSelectColor = Color.parseColor(TextUtils.isEmpty(selectColor) ? DEFAULT_SELECT_COLOR : selectColor);
        } catch (IllegalArgumentException e) {
            mSelectColor = Color.parseColor(DEFAULT_SELECT_COLOR);
        }
    }

    /**
     * The position is not range-checked; a position outside the list leaves every tab in the
     * normal color.
     */
    public void setSelectedPos(int position) {
        mSelectedPos = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null tab list gives a count of 0.
        return mTabs == null ? 0 : mTabs.size();
    }

    @Override
    public PublishPickerSelectBean.TabInfoBean getItem(int position) {
        return mTabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.publish_select_tab_item, parent, false);
        }
        // The screen width is split with integer division; for example, 1080 px over 4 tabs gives
        // 270 each, while 1080 over 7 gives 154 each with 2 px left over.
        int width = mContext.getResources().getDisplayMetrics().widthPixels / getCount();
        // The params are reset on every bind, so a recycled view picks up the current width.
        convertView.setLayoutParams(new Gallery.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        PublishPickerSelectBean.TabInfoBean tab = getItem(position);
        TextView title = convertView.findViewById(R.id.tab_title);
        TextView value = convertView.findViewById(R.id.tab_value);
        title.setText(tab.title);
        value.setText(tab.defaultValue);
        // Visibility is set both ways each time, because a recycled view may carry the other
        // state.
        value.setVisibility(TextUtils.isEmpty(tab.defaultValue) ? View.GONE : View.VISIBLE);
        // The title and the value share one color, chosen only by comparing the position with
        // mSelectedPos.
        int color = position == mSelectedPos ? mSelectColor : NORMAL_COLOR;
        title.setTextColor(color);
        value.setTextColor(color);
        return convertView;
    }
}
