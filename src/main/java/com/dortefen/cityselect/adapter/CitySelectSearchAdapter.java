/*
 * Feeds search results into an AdapterView, one fixed-height row per result showing its name,
 * country and category. setList replaces the data and redraws, and getView recycles rows through a
 * ViewHolder stored in each row's tag.
 */
package com.dortefen.cityselect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.cityselect.CitySelectDataManager;
import com.dortefen.mainframe.R;
import com.dortefen.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CitySelectSearchAdapter extends BaseAdapter {
    private Context mContext;
    private List<CitySelectDataManager.SearchResult> mList = new ArrayList<>();

    public CitySelectSearchAdapter(Context context) {
        this.mContext = context;
    }

    public void setList(List<CitySelectDataManager.SearchResult> list) {
        // A null argument becomes an empty list, so getCount and getView never see null. A
        // non-null list is kept by reference, not copied.
        if (list == null) {
            mList = new ArrayList<>();
        } else {
            mList = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CitySelectDataManager.SearchResult getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids don't follow items across setList calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CitySelectDataManager.SearchResult item = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated without a parent, so layout params are set here explicitly: full
            // width and 50dp high.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.city_select_search_item, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 50.0f)));
            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.tvCountry = convertView.findViewById(R.id.tv_country);
            holder.tvCategory = convertView.findViewById(R.id.tv_category);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Null fields are shown as empty text, which also clears any text left over in a recycled
        // row.
        holder.tvName.setText(item.name == null ? "" : item.name);
        holder.tvCountry.setText(item.country == null ? "" : item.country);
        holder.tvCategory.setText(item.category == null ? "" : item.category);
        return convertView;
    }

    private class ViewHolder {
        TextView tvName, tvCountry, tvCategory;
    }
}
