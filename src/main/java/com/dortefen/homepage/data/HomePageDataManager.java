package com.dortefen.homepage.data;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.WubaSetting;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.home.CommonJsonReader;
import com.dortefen.homepage.data.bean.HomePageBean;
import com.dortefen.homepage.data.parser.HomePageParser;
import com.dortefen.rx.RxDataManager;
import com.dortefen.tradeline.searcher.utils.CommonJsonWriter;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Data of the home page. At launch the cached home page JSON of the current city is read off the
 * main thread, so the home page can show it at once; the page then asks the server for the city's
 * home page and caches the answer under the city (CACHE_HOME).
 * The path is chosen (no file names it): MOBILE_API_HOME + "cityindex", sent city and indexver
 * (the version of the page shown), as the abroad home asks its own "cityindex"; the answer is the
 * HomePageParser one ({"code":580200,"indexver","data":[{section key: section}, …]}).
 */
public class HomePageDataManager {

    private static final String TAG = "HomePageDataManager";

    private static volatile String sPreloadedJson;

    // set once a request has taken the preload slot; a later preload read is then dropped
    private static boolean sPreloadTaken;

    public static void preloadHomePageData(Context context) {
        final Context appContext = context.getApplicationContext();
        final String cityDir = PublicPreferencesUtils.getCityDir();
        synchronized (HomePageDataManager.class) {
            sPreloadTaken = false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = new CommonJsonReader(appContext, CommonJsonWriter.CacheType.CACHE_HOME, cityDir)
                        .readTextFile();
                synchronized (HomePageDataManager.class) {
                    if (!sPreloadTaken) {
                        sPreloadedJson = json;
                    }
                }
                LOGGER.d(TAG, "home page cache preloaded: " + (json != null));
            }
        }, "home-preload").start();
    }

    /**
     * The city's home page: the cached one first (when there is one), then the server's, which
     * is cached when it has sections.
     */
    public static Observable<HomePageBean> requestHomePageData(final Context context) {
        final String cityDir = PublicPreferencesUtils.getCityDir();
        // the preloaded page is the launch city's: it serves the first request only
        String cached;
        synchronized (HomePageDataManager.class) {
            cached = sPreloadedJson;
            sPreloadedJson = null;
            sPreloadTaken = true;
        }
        cached = cached != null ? cached : new CommonJsonReader(context.getApplicationContext(), CommonJsonWriter.CacheType.CACHE_HOME, cityDir).readTextFile();
        HomePageBean cachedBean = null;
        try {
            cachedBean = TextUtils.isEmpty(cached) ? null : new HomePageParser(false).parse(cached);
        } catch (Exception e) {
            LOGGER.e(TAG, "home page cache unreadable", e);
        }
        RxRequest<String> request = new RxRequest<String>()
                .setUrl(WubaSetting.MOBILE_API_HOME + "cityindex")
                .addParam("city", cityDir)
                .addParam("indexver", cachedBean == null || cachedBean.getVersion() == null ? "" : cachedBean.getVersion())
                .setParser(new RxStringParser());
        Observable<HomePageBean> server = RxDataManager.getHttpEngine().exec(request)
                .map(new Func1<String, HomePageBean>() {
                    @Override
                    public HomePageBean call(String json) {
                        HomePageBean bean;
                        try {
                            bean = new HomePageParser(true).parse(json);
                        } catch (Exception e) {
                            throw new IllegalStateException("home page unreadable", e);
                        }
                        if (bean != null && bean.getData() != null) {
                            new CommonJsonWriter(CommonJsonWriter.CacheType.CACHE_HOME, cityDir).writeData(json);
                        }
                        return bean;
                    }
                })
                .subscribeOn(Schedulers.io());
        return cachedBean == null || cachedBean.getData() == null ? server : Observable.just(cachedBean).concatWith(server);
    }
}
