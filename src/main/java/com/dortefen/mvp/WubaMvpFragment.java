/*
 * Base fragment that creates its presenter once in onCreate, lets the subclass inflate its layout
 * in initView, then calls initData once onViewCreated delivers that view; subclasses reach the
 * presenter through currentPresent.
 */
package com.dortefen.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment with a presenter: the presenter is created once in onCreate; the view comes from
 * initView, and initData runs once the view exists.
 */
public abstract class WubaMvpFragment<Present extends WubaMvpPresenter> extends Fragment {

    private Present mPresent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first onCreate on this instance builds a presenter; any later call keeps the
        // existing one.
        if (mPresent == null) {
            mPresent = createPresent();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If initView returns null, the fragment framework skips onViewCreated, so initData never
        // runs.
        initData();
    }

    protected abstract Present createPresent();

    public abstract View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public abstract void initData();

    protected Present currentPresent() {
        // This is hit before onCreate has run, or when createPresent returned null.
        if (mPresent == null) {
            throw new RuntimeException("The Present cannot be null");
        }
        return mPresent;
    }
}
