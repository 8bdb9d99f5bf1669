package com.dortefen.car.adapter.viewhelper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.car.adapter.ListDataAdapter;

/**
 * One kind of car list row: {@link #createView} inflates the row (the helper is kept on the view by
 * {@link com.dortefen.car.adapter.ListAdapterHelper}), {@link #bindView} fills it with an item.
 */
public abstract class ListAdapterView {

    protected Context mContext;
    protected ListDataAdapter adapter;

    public ListAdapterView(Context context, ListDataAdapter adapter) {
        this.mContext = context;
        this.adapter = adapter;
    }

    public abstract View createView(Context context, ViewGroup parent, int position);

    public abstract void bindView(int position, View view, ViewGroup parent, Object itemData);
}
