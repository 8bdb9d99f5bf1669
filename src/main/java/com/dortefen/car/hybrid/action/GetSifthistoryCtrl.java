/*
 * Handles "getsifthistory". It reads up to MAX_COUNT recent sift records for the current city on
 * an IO thread, turns them into a JSON array string there, and on the main thread passes that
 * string to the page's callback. A new action cancels any earlier read that has not finished. A
 * read that fails is logged, and the page gets no answer.
 */
package com.dortefen.car.hybrid.action;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.car.hybrid.beans.CarFilterBean;
import com.dortefen.car.hybrid.parser.CarFilterParser;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.RecentSiftBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * "getsifthistory": hands the page the user's recent list filters in the current city (newest
 * first, at most {@link #MAX_COUNT}), read from the sift history store off the main thread:
 * callback([{title, content, url, params, filterParams, cateName, cateId, listKey}, ...]).
 */
public class GetSifthistoryCtrl extends ActionCtrl<CarFilterBean> {

    private static final String TAG = "GetSifthistoryCtrl";
    /**
     * The maximum number of records requested from the sift DAO per action.
     */
    static final int MAX_COUNT = 10;

    /**
     * The read in flight, if any; destroy() cancels it and clears the field.
     */
    private Subscription mSubscription;

    @Override
    public void dealActionInUIThread(final CarFilterBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Without a callback there is nowhere to deliver the history, so no read is started.
        if (TextUtils.isEmpty(bean.getCallback())) {
            return;
        }
        // Cancels a previous read, so an older answer cannot reach the page after this one.
        destroy();
        mSubscription = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Both the count limit and the current city directory are passed to the DAO; the
                // query's ordering is up to the DAO.
                List<RecentSiftBean> list = DataCore.getInstance().getSiftDAO()
                        .getRecentSiftListByTime(MAX_COUNT, PublicPreferencesUtils.getCityDir());
                // The JSON is built on the IO thread, so only a string crosses to the main thread.
                subscriber.onNext(toJson(list).toString());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LOGGER.e(TAG, "read sift history", e);
            }

            @Override
            public void onNext(String history) {
                // A web view recycled while the read ran gets no script call.
                if (!webView.isRecycled()) {
                    webView.directLoadUrl("javascript:" + bean.getCallback() + "(" + history + ")");
                }
            }
        });
    }

    /**
     * Returns [] for a null list. Each record becomes an object with eight keys; org.json's put
     * drops a key whose value is null, so missing fields are left out rather than sent as null.
     */
    static JSONArray toJson(List<RecentSiftBean> list) {
        JSONArray array = new JSONArray();
        if (list == null) {
            return array;
        }
        for (RecentSiftBean item : list) {
            try {
                array.put(new JSONObject()
                        .put("title", item.getTitle())
                        .put("content", item.getContent())
                        .put("url", item.getUrl())
                        .put("params", item.getParams())
                        .put("filterParams", item.getFilterParams())
                        .put("cateName", item.getCateName())
                        .put("cateId", item.getCateID())
                        .put("listKey", item.getListKey()));
            } catch (JSONException e) {
                // A record that fails to serialize is logged and skipped; the others are still
                // sent.
                LOGGER.e(TAG, "sift history item", e);
            }
        }
        return array;
    }

    /**
     * Can be called at any time and any number of times; it unsubscribes only a live subscription.
     */
    public void destroy() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = null;
    }

    @Override
    public Class getActionParserClass(String action) {
        return CarFilterParser.class;
    }
}
