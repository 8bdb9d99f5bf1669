package com.dortefen.tradeline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.tradeline.R;
import com.dortefen.tradeline.model.FilterItemBean;

import java.util.List;

/**
 * One page of the brand-logo grid of a filter (logo and name of each option). Its item views carry
 * the tag ICON_GRIDAD_APTER_TAG, so a click handler can tell a grid pick from a list pick.
 */
public class FilterLogoGridAdapter extends BaseAdapter {

    public static final int ICON_GRIDAD_APTER_TAG = R.id.filter_logo_grid_item_tag;

    private final Context mContext;
    private final List<FilterItemBean> mItems;

    public FilterLogoGridAdapter(Context context, List<FilterItemBean> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tradeline_filter_logo_grid_item, parent, false);
        }
        FilterItemBean item = mItems.get(position);
        WubaDraweeView icon = (WubaDraweeView) convertView.findViewById(R.id.filter_logo_grid_icon);
        icon.setImageURL(item.getListIcon());
        ((TextView) convertView.findViewById(R.id.filter_logo_grid_text)).setText(item.getText());
        convertView.setTag(ICON_GRIDAD_APTER_TAG, item);
        return convertView;
    }
}
