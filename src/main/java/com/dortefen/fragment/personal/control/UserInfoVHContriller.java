/*
 * Keeps the view holders the adapter registers, each only once, and passes the page's activity
 * results to all of them, but only between onCreateView and onDestroyView. onCreate and onDestroy
 * clear the list, and onDestroy first calls onDestroy on each holder. Loops run over a copy, so a
 * holder added during a pass does not disturb the iteration.
 */
package com.dortefen.fragment.personal.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dortefen.fragment.personal.viewholder.UserInfoBaseVH;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the profile page's activity results and its end on to the area views of its list (the
 * list adapter adds each view it makes).
 */
public class UserInfoVHContriller {

    private final List<UserInfoBaseVH<?>> mViewHolders = new ArrayList<>();
    /**
     * True only between onCreateView and onDestroyView; results arriving outside that window are
     * dropped.
     */
    private boolean mViewCreated;

    public void addViewHolder(UserInfoBaseVH<?> viewHolder) {
        if (viewHolder != null && !mViewHolders.contains(viewHolder)) {
            mViewHolders.add(viewHolder);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // Holders left from an earlier run of the page are forgotten without their onDestroy being
        // called.
        mViewHolders.clear();
    }

    public void onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewCreated = true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!mViewCreated) {
            return;
        }
        for (UserInfoBaseVH<?> viewHolder : new ArrayList<>(mViewHolders)) {
            viewHolder.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroyView() {
        mViewCreated = false;
    }

    public void onDestroy() {
        for (UserInfoBaseVH<?> viewHolder : new ArrayList<>(mViewHolders)) {
            viewHolder.onDestroy();
        }
        // Cleared after the calls, so a page that comes back must have the adapter register its
        // holders again.
        mViewHolders.clear();
    }
}
