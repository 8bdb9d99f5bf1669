package com.dortefen.home.history;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * The rows of one section of the history page (filters, favourites, calls, browsing): whether it
 * has no record (its one row is then drawn as the "no record" view), whether its header hides the
 * action on the right, and the view of the row bound last, which the page animates.
 */
public abstract class HistoryBaseAdapter extends BaseAdapter {

    public abstract boolean isRealNoRecord();

    public abstract boolean isNoHeader();

    abstract View getAnimationView();
}
