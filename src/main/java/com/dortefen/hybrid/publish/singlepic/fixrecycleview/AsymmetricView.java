/*
 * Grid host contract covering column count and width, divider and horizontal spacing sizes, click
 * dispatch by position, and reordering and debug flags.
 */
package com.dortefen.hybrid.publish.singlepic.fixrecycleview;

import android.view.View;

interface AsymmetricView {
    int getNumColumns();

    int getColumnWidth();

    int getDividerHeight();

    int getRequestedHorizontalSpacing();

    boolean fireOnItemLongClick(int position, View view);

    void fireOnItemClick(int position, View view);

    boolean isAllowReordering();

    boolean isDebugging();
}
