package com.dortefen.activity.personal.record;

import android.view.View;
import android.view.ViewGroup;

/**
 * A record row of the history list.
 */
public interface BrowseRecordVH {

    View createView(RecordBean node, BrowseRecordAdapter adapter, ViewGroup parent);

    void bindData(RecordBean bean, int groupPos, int childPos, boolean isLast, boolean isSelectState);
}
