/*
 * Defers initData until the activity is created and the page is visible to the user, and runs it
 * at most once per instance. The two callbacks can arrive in either order, so each one tries the
 * load.
 */
package com.dortefen.activity.personal.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A pager page that loads its data once, the first time it is shown after its views exist.
 */
public abstract class LazyFragment extends Fragment {

    private boolean mPrepared;
    private boolean mLoaded;

    public abstract View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPrepared = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can set the hint before the views exist; mPrepared makes that early call do
        // nothing, and onActivityCreated loads later.
        lazyLoad();
    }

    private void lazyLoad() {
        if (mPrepared && !mLoaded && getUserVisibleHint()) {
            mLoaded = true;
            initData();
        }
    }
}
