/*
 * Runs a subclass's initData once, after its view exists and while it is visible, as a page in a
 * pager. setUserVisibleHint and onCreateView each update a flag and call lazyLoad, so whichever
 * comes last triggers loading. isInit blocks repeats until onDestroy clears the flags. The root
 * view is built once and reused.
 */
package com.dortefen.todaynews.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class ViewPagerBaseFragment extends Fragment {

    protected boolean isVisible = false;
    private boolean isPrepared = false;
    private boolean isInit = false;

    /**
     * View缓存控制
     */
    private View contentView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding calls onInvisible, a no-op here.
        if (this.getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (contentView == null) {
            //只在首次创建时生成根view，之后复用
            contentView = initContentLayout(inflater, container, savedInstanceState);
        }

        ViewGroup parent = (ViewGroup) contentView.getParent();

        //复用的view需先从原父布局移除
        if (parent != null) {
            parent.removeView(contentView);
        }
        // Visibility set before the view existed takes effect here.
        isPrepared = true;
        lazyLoad();
        return contentView;
    }

    protected void lazyLoad() {
        // Example: visible and prepared but already initialised returns early.
        if (!isPrepared || !isVisible || isInit) {
            return;
        }
        isInit = true;
        initData();
    }

    protected void onInvisible() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // contentView is kept, so a later onCreateView reuses it and loads again.
        this.isVisible = false;
        this.isPrepared = false;
        this.isInit = false;
    }

    /**
     * 创建根view，子类重写
     *
     * @return 根view
     */
    protected View initContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses override this; onCreateView calls getParent on the result.
        return null;
    }

    public abstract void initData();
}
