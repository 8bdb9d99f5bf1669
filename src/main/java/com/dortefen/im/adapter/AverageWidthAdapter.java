package com.dortefen.im.adapter;

import android.view.View;

/**
 * Items of an {@link com.dortefen.im.views.AverageWidthView}: each item view gets an equal share
 * of the row's width.
 */
public abstract class AverageWidthAdapter {

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract long getItemId(int position);

    public abstract View getView(int position);
}
