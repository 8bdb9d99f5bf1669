package com.dortefen.homepage.data.biz;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.WubaSetting;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.home.tab.data.TabBusDataManager;
import com.dortefen.model.HomeConfigDataBean;
import com.dortefen.parsers.HomeConfigDataParser;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.ActivityUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The home configuration of the current city: which home tabs show a React Native page and the
 * page behind the home page. The server answer is cached per city (TabBusDataManager) and handed
 * to the tab data manager, which tells the tabs; the configuration that arrives is posted on the
 * app's bus, where the home page takes the page behind it.
 */
public class HomeConfigDataBiz {
    private static final String TAG = "HomeConfigDataBiz";

    private static volatile HomeConfigDataBiz sInstance;

    private final Context mContext;
    private final TabBusDataManager mTabBusDataManager;
    private Subscription mSubscription;
    private HomeConfigDataBean.SecondFloor mSecondFloor;

    private HomeConfigDataBiz(Context context) {
        mContext = context.getApplicationContext();
        mTabBusDataManager = new TabBusDataManager(mContext);
    }

    public static HomeConfigDataBiz getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HomeConfigDataBiz.class) {
                if (sInstance == null) {
                    sInstance = new HomeConfigDataBiz(context);
                }
            }
        }
        return sInstance;
    }

    public TabBusDataManager getTabBusDataManager() {
        return mTabBusDataManager;
    }

    /** The page behind the home page (pulled down to), of the last configuration; null when there is none. */
    public HomeConfigDataBean.SecondFloor getSecondFloor() {
        return mSecondFloor;
    }

    /**
     * Asks the server for the configuration of the current city; the answer is cached under the
     * city and its tab pages handed to the tab data manager.
     */
    public void getHomeConfigData() {
        final String city = ActivityUtils.getSetCityDir(mContext);
        RxUtils.unsubscribeIfNotNull(mSubscription);
        RxRequest<String> request = new RxRequest<String>()
                .setUrl(WubaSetting.MOBILE_API_HOME + "homeconfig")
                .addParam("city", city)
                .setParser(new RxStringParser());
        mSubscription = RxDataManager.getHttpEngine().exec(request)
                .map(new Func1<String, HomeConfigDataBean>() {
                    @Override
                    public HomeConfigDataBean call(String json) {
                        HomeConfigDataBean bean;
                        try {
                            bean = new HomeConfigDataParser().parse(json);
                        } catch (Exception e) {
                            throw new IllegalStateException("home config unreadable", e);
                        }
                        if (!TextUtils.isEmpty(city)) {
                            mTabBusDataManager.saveRnDataToCache(city, json);
                        }
                        return bean;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<HomeConfigDataBean>() {
                    @Override
                    public void onNext(HomeConfigDataBean bean) {
                        mSecondFloor = bean.secondFloor;
                        mTabBusDataManager.dealRnConfigData(bean.tabRnConfig);
                        RxDataManager.getBus().post(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "request home config error", e);
                    }
                });
    }
}
