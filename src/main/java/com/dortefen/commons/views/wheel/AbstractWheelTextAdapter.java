package com.dortefen.commons.views.wheel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Rows of a {@link WheelView} made from a layout with a text view: subclasses give the number of
 * rows and each row's text.
 */
public abstract class AbstractWheelTextAdapter {
    protected final Context mContext;
    private final int mItemResource;
    private final int mItemTextResource;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        mContext = context;
        mItemResource = itemResource;
        mItemTextResource = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * The row view of the index (an empty row for indexes outside the list).
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(mItemResource, parent, false);
        TextView text = view.findViewById(mItemTextResource);
        if (text != null) {
            text.setText(index >= 0 && index < getItemsCount() ? getItemText(index) : "");
        }
        return view;
    }
}
