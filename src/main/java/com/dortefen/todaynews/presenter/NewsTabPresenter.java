/*
 * Loads the news page tabs through NewsApi.requestTabs and reports to the view on the main thread.
 * The view is first told it is loading, then, for an answer, gets one of error, select hometown,
 * empty or refresh. Only the subscription of the latest request is kept.
 */
package com.dortefen.todaynews.presenter;

import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.todaynews.model.NewsListTabBean;
import com.dortefen.todaynews.mvpcontract.NewsHomeContract;
import com.dortefen.todaynews.network.NewsApi;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Asks the tabs of the news page. Without a city id the server answers for the user's hometown;
 * when it knows none (no town in the answer) the user is asked to choose one. A page opened for a
 * city keeps the city it was opened with.
 */
public class NewsTabPresenter implements NewsHomeContract.Presenter {

    private static final String TAG = "NewsTabPresenter";

    private final NewsHomeContract.IView mView;

    private Subscription mSubscription;

    public NewsTabPresenter(NewsHomeContract.IView view) {
        mView = view;
    }

    @Override
    public void requestData(final String cityId) {
        // A new request drops the one still running, so an older answer cannot replace newer tabs.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mView.onLoading();
        mSubscription = NewsApi.requestTabs(cityId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NewsListTabBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "request tabs failed", e);
                        // A failed request passes the throwable with an empty text. A bad answer,
                        // below, passes null and a text: code 5 with msg "busy" gives "code 5
                        // busy".
                        mView.onError(e, "");
                    }

                    @Override
                    public void onNext(NewsListTabBean bean) {
                        if (bean == null || bean.getCode() != 0 || bean.getResult() == null) {
                            mView.onError(null, bean == null ? "empty answer" : "code " + bean.getCode() + " " + bean.getMsg());
                            return;
                        }
                        NewsListTabBean.ResultBean result = bean.getResult();
                        // With no city asked, the answer is for the hometown, and an empty townId
                        // means the user has none yet. The user is then asked to choose one and no
                        // tabs are shown.
                        if (TextUtils.isEmpty(cityId)) {
                            if (TextUtils.isEmpty(result.getTownId())) {
                                mView.onSelectHomeTown();
                                return;
                            }
                        } else {
                            // For an asked city, the result's city data go to the view before the
                            // tab check, so this call happens even when the tab list is empty.
                            mView.resetBeanCityData(result);
                        }
                        List<NewsListTabBean.ResultBean.TabsBean> tabs = result.getTabs();
                        if (tabs == null || tabs.isEmpty()) {
                            mView.onEmpty();
                        } else {
                            mView.onRefresh(bean);
                        }
                    }
                });
    }
}
