/*
 * Feeds a WheelView from its own copy of the items' texts. setItems replaces that copy, so later
 * edits to the caller's list are not seen. notifyDataChanged makes the wheel clamp its current row
 * and redraw.
 */
package com.dortefen.android.hybrid.singleselect;

import android.content.Context;

import com.dortefen.android.hybrid.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/** The rows of a single-select wheel, from its items' texts. */
class WheelAdapter implements WheelView.WheelViewAdapter {

    private final WheelView mWheelView;
    private final List<WheelItem> mItems = new ArrayList<>();

    WheelAdapter(Context context, List<WheelItem> items, WheelView wheelView) {
        mWheelView = wheelView;
        setItems(items);
    }

    void setItems(List<WheelItem> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
    }

    void notifyDataChanged() {
        mWheelView.onDataChanged();
    }

    @Override
    public int getItemsCount() {
        return mItems.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        // Indexes out of range give null, which the wheel draws as empty text.
        return index >= 0 && index < mItems.size() ? mItems.get(index).text : null;
    }
}
