package com.dortefen.todaynews.mvpcontract;

import com.dortefen.todaynews.model.NewsListTabBean;

/**
 * The hometown news page: its tabs are asked for a city (or the user's hometown) and shown, or
 * the page asks the user to choose a hometown when none is known.
 */
public interface NewsHomeContract {

    interface IView {
        void onRefresh(NewsListTabBean bean);

        void onEmpty();

        void onError(Throwable e, String requestFlag);

        void onSelectHomeTown();

        void onLoading();

        void resetBeanCityData(NewsListTabBean.ResultBean bean);
    }

    interface Presenter {
        void requestData(String cityId);
    }
}
