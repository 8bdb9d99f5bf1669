/*
 * Fetches the home popup ad for the current city and hands it to the home page. One process-wide
 * instance holds the last ad that had a picture, the page's listener and the running request.
 * syncHomeAd starts the request, HomeAdParser turns the response into a bean, and on the main
 * thread the bean is stored and passed to the listener. A page that registers after the result
 * arrived can read it from getAlertAdBean; onDestroy drops the listener and cancels a pending
 * request, while the stored ad stays.
 */
package com.dortefen.activity.home.manager;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.WubaSetting;
import com.dortefen.rx.RxDataManager;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;
import com.dortefen.commoncode.network.rx.parser.RxParser;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.model.HomeAdBean;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.ActivityUtils;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 首页广告同步：启动页和首页调用 syncHomeAd 拉取当前城市的首页弹窗广告，拿到后交给首页监听去展示
 */
public class HomeThumbManager {
    private static final String TAG = "HomeThumbManager";

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile HomeThumbManager sInstance;

    private final Context mContext;
    private HomeAdListener mHomeAdListener;
    private HomeAdBean mAlertAdBean;
    private Subscription mSubscription;

    public interface HomeAdListener {
        void getHomeAd(HomeAdBean homeAdBean);
    }

    private HomeThumbManager(Context context) {
        // The singleton outlives any page, so it keeps the application context rather than an
        // activity's.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static HomeThumbManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HomeThumbManager.class) {
                if (sInstance == null) {
                    sInstance = new HomeThumbManager(context);
                }
            }
        }
        return sInstance;
    }

    public void setHomeAdListener(HomeAdListener listener) {
        mHomeAdListener = listener;
    }

    public HomeAdBean getAlertAdBean() {
        return mAlertAdBean;
    }

    /**
     * 请求当前城市的首页广告；有广告时记下并通知首页
     */
    public void syncHomeAd() {
        // Only one request runs at a time: a call while one is pending does nothing. RxJava's
        // subscribe unsubscribes on completion or error, so a finished request does not block the
        // next call.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            return;
        }
        RxRequest<HomeAdBean> request = new RxRequest<HomeAdBean>()
                .setUrl(UrlUtils.newUrl(WubaSetting.MOBILE_API_HOME, "appadv/homeadv"))
                .addParam("city", ActivityUtils.getSetCityDir(mContext))
                .setParser(new HomeAdParser());
        mSubscription = RxDataManager.getHttpEngine().exec(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<HomeAdBean>() {
                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "sync home ad failed", e);
                    }

                    @Override
                    public void onNext(HomeAdBean homeAdBean) {
                        // A response without data, or with an empty imageUrl, is dropped here and
                        // the ad stored before is left as it was.
                        if (homeAdBean == null || TextUtils.isEmpty(homeAdBean.getImageUrl())) {
                            return;
                        }
                        mAlertAdBean = homeAdBean;
                        if (mHomeAdListener != null) {
                            mHomeAdListener.getHomeAd(homeAdBean);
                        }
                    }
                });
    }

    public void onDestroy() {
        mHomeAdListener = null;
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = null;
    }

    /**
     * {"code":"0","data":{"id","imageUrl","action","startTime","endTime"}}；无 data 时为 null
     */
    static class HomeAdParser extends RxParser<HomeAdBean> {
        @Override
        public void parse(RxRequest<HomeAdBean> request, RxResponse<HomeAdBean> response) throws Throwable {
            response.result = parse(readString(response));
        }

        /**
         * optString gives an empty string for a missing key:
         * {"data":{"id":"7","imageUrl":"a.png"}} yields id 7, imageUrl a.png and empty action,
         * startTime and endTime.
         */
        HomeAdBean parse(String content) throws Exception {
            JSONObject data = new JSONObject(content).optJSONObject("data");
            if (data == null) {
                return null;
            }
            HomeAdBean bean = new HomeAdBean();
            bean.setId(data.optString("id"));
            bean.setImageUrl(data.optString("imageUrl"));
            bean.setAction(data.optString("action"));
            bean.setStartTime(data.optString("startTime"));
            bean.setEndTime(data.optString("endTime"));
            return bean;
        }
    }
}
