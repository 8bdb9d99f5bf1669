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
    private WheelView mWheel;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        mContext = context;
        mItemResource = itemResource;
        mItemTextResource = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** The wheel showing this adapter's rows (set by {@link WheelView#setViewAdapter}). */
    void attach(WheelView wheel) {
        mWheel = wheel;
    }

    /** Tells the wheel showing these rows that the rows changed, so it shows them again. */
    protected void notifyDataChangedEvent() {
        if (mWheel != null) {
            mWheel.onDataChanged();
        }
    }

    /**
     * The filler row shown above the first and below the last row; null shows nothing there.
     */
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return getItem(-1, convertView, parent);
    }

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
