/*
 * Fills a SwitchLineView with one child view per item and gives each child click and long-click
 * handlers. getCount and getView return zero and null here, so with these defaults the target view
 * ends up empty. notifySwitchLineView stores the target, rebuilds its children, then reattaches
 * the stored listeners. notifyDataSetChanged sets SwitchLineView's static add-child flag and
 * rebuilds the stored view, and the listener setters walk the stored view's children, so both need
 * notifySwitchLineView to have run first.
 */
package com.dortefen.msgcenter.view;

import android.view.View;
import android.view.ViewGroup;

import com.dortefen.tradeline.detail.widget.SwitchLineView;

public class SwitchLineAdapter {

    /**
     * adapter对应的SWitchLineView
     */
    private SwitchLineView mySwitchLineView;

    private View myView;
    private ViewGroup myViewGroup;

    private SwitchLineOnItemClickListener listener;
    private SwitchLineOnItemLongClickListener longListener;

    private String TAG = SwitchLineAdapter.class.getSimpleName();

    public int getCount() {
        return 0;
    }


    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        return null;
    }

    /**
     * get all views from the adapter and add them to the SwitchLineView
     */
    private final void getAllViewAddSexangle() {
        // Null views are skipped and childCount keeps child indices contiguous: if item 1 of 3
        // returns null, items 0 and 2 land at indices 0 and 1.
        int childCount = 0;
        mySwitchLineView.removeAllViews();
        for (int i = 0; i < getCount(); i++) {
            View view = getView(i, myView, myViewGroup);
            if (view != null) {
                mySwitchLineView.addView(view, childCount ++);
            }
        }
        mySwitchLineView.requestLayout();
    }

    public void notifyDataSetChanged() {
        SwitchLineView.setAddChildType(true);
        notifySwitchLineView(mySwitchLineView);
    }

    public void notifySwitchLineView(SwitchLineView switchLineView) {
        mySwitchLineView = switchLineView;
        mySwitchLineView.removeAllViews();
        getAllViewAddSexangle();
        // Freshly added children carry no listeners, so the stored ones are attached again after
        // every rebuild.
        setOnItemClickListener(listener);
        setOnItemLongClickListener(longListener);
    }

    /**
     * set the OnItemClick
     */
    public void setOnItemClickListener(final SwitchLineOnItemClickListener listener) {
        this.listener = listener;
        // The reported position is the child index, which differs from the item index once getView
        // has returned null.
        for (int i = 0; i < mySwitchLineView.getChildCount(); i++) {
            final int position = i;
            mySwitchLineView.getChildAt(i).setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (listener != null) {
                        // The first argument is always null, and the last is getCount at click
                        // time, not at bind time.
                        listener.onItemClick(null, v, position, getCount());
                    }
                }
            });
        }
    }

    public void setOnItemLongClickListener(final SwitchLineOnItemLongClickListener listener) {
        this.longListener = listener;
        for (int i = 0; i < mySwitchLineView.getChildCount(); i++) {
            final int position = i;
            mySwitchLineView.getChildAt(i).setOnLongClickListener(new View.OnLongClickListener() {

                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(null, v, position, getCount());
                    }
                    // Returning true consumes the long press, so a normal click does not also
                    // fire.
                    return true;
                }
            });
        }
    }
}
