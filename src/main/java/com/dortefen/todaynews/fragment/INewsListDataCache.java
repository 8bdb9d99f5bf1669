package com.dortefen.todaynews.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.todaynews.model.NewsListBean;

/**
 * Kept by the news page for its tab lists: a list's saved items under its key, whether a tab's
 * page-show was logged, and the row pool the lists share.
 */
public interface INewsListDataCache {
    void putData(String key, NewsListBean newsListBean);

    NewsListBean getData(String key);

    void putLogFlag(String key, boolean flag);

    boolean getLogFlag(String key);

    RecyclerView.RecycledViewPool getRecycledViewPool();
}
