package com.dortefen.todaynews.mvpcontract;

import com.dortefen.todaynews.model.NewsListBean;
import com.dortefen.todaynews.model.NewsWeatherItemBean;

/**
 * One tab's news list: pull-down brings newer items, pull-up older ones, and the recommend tab
 * shows the city weather on top.
 */
public interface NewsContract {

    interface INewsListView {
        void pullDownNewsBegin();

        void pullDownNewsSuccess(NewsListBean newsListBean);

        void pullDownNewsError(Throwable throwable, String msg);

        void pullUpNewsBegin();

        void pullUpNewsSuccess(NewsListBean newsListBean);

        void pullUpNewsError(Throwable throwable, String msg);

        void requestWeatherSuccess(NewsWeatherItemBean newsWeatherItemBean);
    }
}
