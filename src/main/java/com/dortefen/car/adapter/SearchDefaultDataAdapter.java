/*
 * Lists default search keywords as single-TextView rows. The first created row records the
 * layout's own text colours, so binds can switch between forced black and that default depending
 * on how many keywords there are.
 */
package com.dortefen.car.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.model.CarSearchDataBean;

import java.util.ArrayList;

/**
 * Remarks : 搜索控件默认展示的数据
 */
public class SearchDefaultDataAdapter extends RecyclerView.Adapter<SearchDefaultDataHolder> {

    private ArrayList<CarSearchDataBean.CarSearchDataItemBean> searchTextData;
    /**
     * Captured from the first inflated row and reused for all rows; null until onCreateViewHolder
     * has run once.
     */
    private ColorStateList defaultTextColors;

    public SearchDefaultDataAdapter(ArrayList<CarSearchDataBean.CarSearchDataItemBean> searchTextData) {
        this.searchTextData = searchTextData;
    }

    /**
     * Replaces the list and rebinds every row; this is needed because each row's colour depends on
     * the total count, not only on its own keyword.
     */
    public void notifyDataChanged(ArrayList<CarSearchDataBean.CarSearchDataItemBean> searchTextData1) {
        searchTextData = searchTextData1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SearchDefaultDataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.car_home_page_search_item, parent, false);
        if (defaultTextColors == null) {
            defaultTextColors = textView.getTextColors();
        }
        return new SearchDefaultDataHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchDefaultDataHolder holder, int position) {
        holder.itemView.setText(searchTextData.get(position).keyWord);
        // Only a lone keyword is forced to black. With several keywords the layout's default text
        // colour is restored.
        if (getItemCount() == 1) {
            holder.itemView.setTextColor(Color.parseColor("#000000"));
        } else {
            holder.itemView.setTextColor(defaultTextColors);
        }
    }

    @Override
    public int getItemCount() {
        return searchTextData.size();
    }

}
