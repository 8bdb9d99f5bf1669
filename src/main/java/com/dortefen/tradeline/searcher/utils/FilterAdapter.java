/*
 * Adapter for a list of (label, value) pairs that shows each label in a text cell. The checked
 * position gets the selected background and white text, and the other cells get the plain
 * background and grey text. The selection is kept two ways: checkItemPosition is applied whenever
 * a cell is bound, and checkedViewHolder points at the last highlighted cell, so a click can
 * restyle cells at once without a full rebind.
 */
package com.dortefen.tradeline.searcher.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.tradeline.R;

import java.util.List;

public class FilterAdapter extends BaseAdapter {

    private Context context;
    private List<Pair<String, String>> list;
    /**
     * Starts at 0, so the first item is highlighted before any choice is made. A value of -1 turns
     * styling off in fillValue, and recycled cells then keep whatever look they had.
     */
    private int checkItemPosition = 0;
    private ViewHolder checkedViewHolder;

    public FilterAdapter(Context context, List<Pair<String, String>> list) {
        this.context = context;
        this.list = list;
    }

    public void setCheckItem(int position) {
        checkItemPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; callers read the pair straight from the list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view carries its ViewHolder in the tag set below, so findViewById runs only
        // when a cell is first inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.tradeline_search_item_constellation_layout, null);
            holder = new ViewHolder();
            holder.mText = (TextView) convertView.findViewById(R.id.text);

            convertView.setTag(holder);
        }
        fillValue(position, holder);
        return convertView;
    }

    /**
     * The position is stored even when the view has no holder. Otherwise the old highlighted cell
     * is reset first, and then the clicked cell is highlighted and remembered.
     */
    public void onClickItem(View view, int position) {
        checkItemPosition = position;
        if (view != null && view.getTag() != null && view.getTag() instanceof ViewHolder) {
            clearCheckedStatus();
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            viewHolder.mText.setBackgroundResource(R.drawable.tradeline_search_history_filter_drop_down_item_selected_layout);
            viewHolder.mText.setTextColor(Color.WHITE);
            checkedViewHolder = viewHolder;
        }
    }

    private void clearCheckedStatus() {
        if (checkedViewHolder != null && checkedViewHolder.mText != null) {
            checkedViewHolder.mText.setTextColor(0xFF666666);
            checkedViewHolder.mText.setBackgroundResource(R.drawable.tradeline_search_history_filter_drop_down_item_layout);
        }
    }

    static class ViewHolder {
        TextView mText;
    }

    private void fillValue(int position, ViewHolder holder) {
        holder.mText.setText(list.get(position).first);
        // Example: with checkItemPosition 2, cell 2 is drawn as selected and becomes
        // checkedViewHolder, and cells 0, 1, 3 and so on are drawn plain.
        if (checkItemPosition != -1 && checkItemPosition == position) {
            holder.mText.setBackgroundResource(R.drawable.tradeline_search_history_filter_drop_down_item_selected_layout);
            holder.mText.setTextColor(Color.WHITE);
            checkedViewHolder = holder;
        } else if (checkItemPosition != -1) {
            holder.mText.setTextColor(0xFF666666);
            holder.mText.setBackgroundResource(R.drawable.tradeline_search_history_filter_drop_down_item_layout);
        }
    }
}
