package com.dortefen.activity.searcher;

import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.HelperSearchBean;
import com.dortefen.model.SearchActionBean;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Requests of the help-center search, at the URLs the page protocol gives: hot questions and
 * question suggestions answer {"infocode","list":[{"title","questiond","url","action"}]}, the
 * search itself {"action"} (the answer page's jump protocol, empty when nothing matches).
 */
public class HelperSearchPresenter {

    private static final String TAG = "HelperSearchPresenter";

    private final IHelperSearchView mView;
    private CompositeSubscription mSubscriptions;
    private Subscription mSuggestSubscription;

    public HelperSearchPresenter(IHelperSearchView view) {
        mView = view;
    }

    public void showHotQuestion(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        add(request(url).subscribe(new Subscriber<HelperSearchBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LOGGER.e(TAG, "hot questions failed", e);
            }

            @Override
            public void onNext(HelperSearchBean bean) {
                mView.saveHotQuestionData(bean);
                mView.showHotQuestion(bean);
            }
        }));
    }

    /** Suggestions for the text typed; an older request still running is dropped. */
    public void showSearchQuestion(String url) {
        if (mSuggestSubscription != null) {
            mSuggestSubscription.unsubscribe();
        }
        mSuggestSubscription = request(url).subscribe(new Subscriber<HelperSearchBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LOGGER.e(TAG, "suggestions failed", e);
            }

            @Override
            public void onNext(HelperSearchBean bean) {
                mView.saveSearchQuestionData(bean);
                mView.showSearchList(bean);
            }
        });
        add(mSuggestSubscription);
    }

    public void requestActionUrl(String url) {
        RxRequest<SearchActionBean> request = new RxRequest<SearchActionBean>()
                .setUrl(url)
                .setParser(new AbstractParser<SearchActionBean>() {
                    @Override
                    public SearchActionBean parse(String content) throws JSONException {
                        SearchActionBean bean = new SearchActionBean();
                        bean.setAction(new JSONObject(content).optString("action"));
                        return bean;
                    }
                });
        add(RxDataManager.getHttpEngine().exec(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SearchActionBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "search failed", e);
                        mView.SearchActionRequest(null);
                    }

                    @Override
                    public void onNext(SearchActionBean bean) {
                        mView.SearchActionRequest(bean);
                    }
                }));
    }

    private rx.Observable<HelperSearchBean> request(String url) {
        RxRequest<HelperSearchBean> request = new RxRequest<HelperSearchBean>()
                .setUrl(url)
                .setParser(new AbstractParser<HelperSearchBean>() {
                    @Override
                    public HelperSearchBean parse(String content) throws JSONException {
                        JSONObject json = new JSONObject(content);
                        HelperSearchBean bean = new HelperSearchBean();
                        bean.setInfocode(json.optString("infocode"));
                        ArrayList<HelperSearchBean.HelperSearchItem> list = new ArrayList<>();
                        JSONArray array = json.optJSONArray("list");
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject item = array.optJSONObject(i);
                            if (item == null) {
                                continue;
                            }
                            HelperSearchBean.HelperSearchItem question = new HelperSearchBean.HelperSearchItem();
                            question.setTitle(item.optString("title"));
                            question.setQuestiond(item.optString("questiond"));
                            question.setUrl(item.optString("url"));
                            question.setAction(item.optString("action"));
                            list.add(question);
                        }
                        bean.setList(list);
                        return bean;
                    }
                });
        return RxDataManager.getHttpEngine().exec(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void add(Subscription subscription) {
        mSubscriptions = RxUtils.createCompositeSubscriptionIfNeed(mSubscriptions);
        mSubscriptions.add(subscription);
    }

    public void onDestory() {
        RxUtils.unsubscribeIfNotNull(mSubscriptions);
    }
}
