package com.dortefen.todaynews.presenter;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.todaynews.model.NewsListBean;
import com.dortefen.todaynews.model.NewsWeatherItemBean;
import com.dortefen.todaynews.mvpcontract.NewsContract;
import com.dortefen.todaynews.network.NewsApi;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads one tab's list. A pull (down or up) asked while the same pull is still on its way is
 * dropped, so scrolling at the bottom asks the next page once. A server error code reaches the
 * view as its message without a throwable; a failed request as the throwable.
 */
public class NewListPresenter {

    private static final String TAG = "NewListPresenter";

    private final NewsContract.INewsListView mView;

    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    private Subscription mPullDownSubscription;

    private Subscription mPullUpSubscription;

    public NewListPresenter(NewsContract.INewsListView view) {
        mView = view;
    }

    private static boolean running(Subscription subscription) {
        return subscription != null && !subscription.isUnsubscribed();
    }

    public void pullDownNews(String cateName, String cityId, String townId, int dataSize) {
        if (running(mPullDownSubscription)) {
            return;
        }
        mView.pullDownNewsBegin();
        mPullDownSubscription = requestNews(cateName, cityId, townId, NewsApi.ACTION_DOWN, dataSize,
                "pull down failed", mView::pullDownNewsSuccess, mView::pullDownNewsError);
    }

    public void pullUpNews(String cateName, String cityId, String townId, int dataSize) {
        if (running(mPullUpSubscription)) {
            return;
        }
        mView.pullUpNewsBegin();
        mPullUpSubscription = requestNews(cateName, cityId, townId, NewsApi.ACTION_UP, dataSize,
                "pull up failed", mView::pullUpNewsSuccess, mView::pullUpNewsError);
    }

    /**
     * Asks one page in the pull's direction (action) and hands the list or the error to the pull's view calls.
     */
    private Subscription requestNews(String cateName, String cityId, String townId, String action, int dataSize,
                                     final String failLog, final Action1<NewsListBean> success,
                                     final Action2<Throwable, String> error) {
        Subscription subscription = NewsApi.requestNewsList(cateName, cityId, townId, action, dataSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NewsListBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, failLog, e);
                        if (e instanceof NewsApi.NewsResponseException) {
                            error.call(null, e.getMessage());
                        } else {
                            error.call(e, "");
                        }
                    }

                    @Override
                    public void onNext(NewsListBean newsListBean) {
                        success.call(newsListBean);
                    }
                });
        mSubscriptions.add(subscription);
        return subscription;
    }

    /**
     * The weather header is extra: a failure only leaves it out.
     */
    public void requestWeatherData(String cityId) {
        mSubscriptions.add(NewsApi.requestWeather(cityId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NewsWeatherItemBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "weather failed", e);
                    }

                    @Override
                    public void onNext(NewsWeatherItemBean bean) {
                        mView.requestWeatherSuccess(bean);
                    }
                }));
    }

    public void onDestory() {
        mSubscriptions.clear();
    }
}
