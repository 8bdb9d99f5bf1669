/*
 * Claims list items whose type is "weather" and inflates the weather layout into a
 * WeatherItemViewHolder. NewsListAdapter registers it under HEADER_VIEW_TYPE, and its getItem
 * builds such an item at position 0 whenever weather data is set.
 */
package com.dortefen.todaynews.adapterdelegate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dortefen.mainframe.R;
import com.dortefen.todaynews.model.NewsItemBean;
import com.dortefen.todaynews.viewholder.WeatherItemViewHolder;

public class WeatherItemDelegate extends AbsNewsAdapterDelegate<NewsItemBean,WeatherItemViewHolder> {

    public WeatherItemDelegate(Context context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull NewsItemBean item, int position) {
        // Matches the wrapper bean that NewsListAdapter.getItem creates with type "weather".
        return "weather".equals(item.getType());
    }

    @Override
    @NonNull
    protected WeatherItemViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = mInfalter.inflate(R.layout.hy_news_item_weather_layout, parent, false);
        return new WeatherItemViewHolder(view);
    }

}
