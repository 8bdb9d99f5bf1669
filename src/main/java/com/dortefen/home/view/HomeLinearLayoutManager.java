package com.dortefen.home.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The linear layout manager of the home page lists (card rows of the home and RN map pages).
 */
public class HomeLinearLayoutManager extends LinearLayoutManager {

    public HomeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
