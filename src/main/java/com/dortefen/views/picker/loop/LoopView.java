package com.dortefen.views.picker.loop;

import android.content.Context;
import android.util.AttributeSet;

import com.dortefen.android.hybrid.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of texts for the pickers; the middle row is the selected one.
 */
public class LoopView extends WheelView {

    private final List<String> mItems = new ArrayList<>();

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setViewAdapter(new WheelViewAdapter() {
            @Override
            public int getItemsCount() {
                return mItems.size();
            }

            @Override
            public CharSequence getItemText(int index) {
                return mItems.get(index);
            }
        });
    }

    public void setArrayList(List<String> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        onDataChanged();
    }

    /** The wheel stops at its ends (it never wraps round). */
    public void setNotLoop() {
    }

    public void setInitPosition(int position) {
        setCurrentItem(position);
    }

    public int getSelectedItem() {
        return getCurrentItem();
    }
}
