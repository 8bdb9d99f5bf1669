/*
 * Keeps one process-wide instance that fetches abroad home data and republishes each result as a
 * RefreshHomeJsonEvent on a PublishSubject. Both request overloads go through request(), which
 * cancels any request still running, runs the new one on the io scheduler and delivers it on the
 * main thread. A success event carries the parsed modules and header; a failure event carries only
 * the throwable. City requests store the index version returned for that city and send it with the
 * next request for the same city. loadCacheCityJsonFile separately parses the cached abroad city
 * list.
 */
package com.dortefen.international;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.international.bean.AbroadCityDataBean;
import com.dortefen.international.bean.AbroadHeaderBean;
import com.dortefen.international.bean.AbroadHomeBean;
import com.dortefen.international.parser.AbroadCityListPaser;
import com.dortefen.international.parser.AbroadHomeParser;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.PrivatePreferencesUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * 海外首页数据：请求当前海外城市（或某个站点地址）的首页数据，结果以 RefreshHomeJsonEvent 发给观察者；
 * 另读出缓存的海外城市列表
 */
public class AbroadDataManager {
    private static final String TAG = "AbroadDataManager";
    /**
     * Prefix of the per-city preference key that holds the last index version; the city id is
     * appended to it.
     */
    private static final String KEY_INDEX_VER = "abroad_index_ver_";
    /** AbroadApi.getCityData 存下的海外城市 json */
    private static final String KEY_CITY_DATA = "abroadcitydata";

    /**
     * Declared volatile so the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile AbroadDataManager sInstance;

    private final Context mContext;
    /**
     * A hot subject with no replay: events emitted while nobody observes are lost.
     */
    private final PublishSubject<RefreshHomeJsonEvent> mHomeJsonSubject = PublishSubject.create();
    /**
     * The request in flight, kept so that a newer request can cancel it.
     */
    private Subscription mRequestSubscription;

    private AbroadDataManager(Context context) {
        // Holds the application context when there is one, so the singleton does not keep an
        // Activity reachable.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AbroadDataManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AbroadDataManager.class) {
                if (sInstance == null) {
                    sInstance = new AbroadDataManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 请求当前城市的海外首页
     */
    public void rxAsyncRequestHomeJson(Context context, HomeNewDataManager.TRIGGERTYPE triggerType, String source) {
        final String cityId = PublicPreferencesUtils.getCityId();
        // Reads the index version saved by an earlier successful request for the same city and
        // passes it along with this request.
        String indexVer = PrivatePreferencesUtils.getString(mContext, KEY_INDEX_VER + cityId);
        request(AbroadApi.rxGetAbroadHomeJson(cityId, PublicPreferencesUtils.getCityName(), indexVer, triggerType, source), cityId);
    }

    /**
     * 按站点地址重新请求首页（头部站点入口）
     */
    public void rxAsyncRequestHomeJson(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RxRequest<AbroadHomeBean> request = new RxRequest<AbroadHomeBean>().setUrl(url).setParser(new AbroadHomeParser());
        // Passes a null city id, so a successful response from a site URL never overwrites a
        // city's stored index version.
        request(RxDataManager.getHttpEngine().exec(request), null);
    }

    private void request(Observable<AbroadHomeBean> observable, final String cityId) {
        // Once the old request is unsubscribed, neither its result nor its error is emitted, so
        // only the latest request reaches observers.
        if (mRequestSubscription != null && !mRequestSubscription.isUnsubscribed()) {
            mRequestSubscription.unsubscribe();
        }
        mRequestSubscription = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<AbroadHomeBean>() {
                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "request abroad home failed", e);
                        RefreshHomeJsonEvent event = new RefreshHomeJsonEvent();
                        event.error = e;
                        // Errors are sent as ordinary onNext events, so the subject is not
                        // terminated and later requests still reach observers.
                        mHomeJsonSubject.onNext(event);
                    }

                    @Override
                    public void onNext(AbroadHomeBean bean) {
                        if (bean == null) {
                            return;
                        }
                        // The version is saved only for city requests, and only when the response
                        // carries a non-empty version.
                        if (cityId != null && !TextUtils.isEmpty(bean.indexVer)) {
                            PrivatePreferencesUtils.saveString(mContext, KEY_INDEX_VER + cityId, bean.indexVer);
                        }
                        RefreshHomeJsonEvent event = new RefreshHomeJsonEvent();
                        event.homeJsonData = bean.jsonData;
                        event.abroadPageType = bean.pageType;
                        event.abroadHeaderBean = bean.headerBean;
                        event.Cityname = bean.cityName;
                        // Every event built in this method has isAllRefresh set to true.
                        event.isAllRefresh = true;
                        mHomeJsonSubject.onNext(event);
                    }
                });
    }

    /**
     * 观察首页数据的刷新；返回的订阅由页面在销毁时取消
     */
    public Subscription observableHomeJson(Action1<RefreshHomeJsonEvent> action) {
        // The subject keeps a reference to the action until the returned subscription is
        // unsubscribed.
        return mHomeJsonSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(action);
    }

    /**
     * 读出缓存的海外城市列表；没有缓存或缓存坏了时为空列表
     */
    public static AbroadCityDataBean loadCacheCityJsonFile(Context context) {
        // Reads the json stored under the abroadcitydata key.
        String json = PrivatePreferencesUtils.getString(context, KEY_CITY_DATA);
        if (!TextUtils.isEmpty(json)) {
            try {
                return new AbroadCityListPaser().parse(json);
            } catch (Exception e) {
                LOGGER.e(TAG, "abroad city cache broken", e);
            }
        }
        return new AbroadCityDataBean();
    }

    /**
     * 一次首页数据刷新：出错时只有 error
     */
    public static class RefreshHomeJsonEvent {
        public Throwable error;
        /**
         * The modules in response order; null on error events.
         */
        public AbroadJsonData homeJsonData;
        public String abroadPageType;
        public AbroadHeaderBean abroadHeaderBean;
        /**
         * The city name as parsed, which is empty text when the response omits it.
         */
        public String Cityname;
        public boolean isAllRefresh;
    }
}
