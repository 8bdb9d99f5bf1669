/*
 * Declares the two sides of a home-feed tab: the view gets an adapter and is told when data is
 * cleared or refreshed, and the presenter refreshes, loads more data and returns an item by
 * position.
 */
package com.dortefen.homepage.feed;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mvp.IMVPPresent;
import com.dortefen.mvp.IMVPView;

/**
 * 首页信息流MVP契约
 */

public interface FeedMVPContract {

    interface IView extends IMVPView {
        void setAdapter(RecyclerView.Adapter adapter);

        /**
         * 是否用户可见，解决预加载可见性判断
         */
        boolean isVisibleToUser();

        void notifyDataCleared();

        void notifyDataRefresh();
    }

    interface IPresenter<T> extends IMVPPresent<IView> {

        void refreshData();

        void loadMoreData();

        T getItemByPosition(int position);
    }

}
