package com.dortefen.homepage.data;

import android.content.Context;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.home.CommonJsonReader;
import com.dortefen.tradeline.searcher.utils.CommonJsonWriter;

/**
 * Data of the home page. At launch the cached home page JSON of the current city is read off the
 * main thread, so the home page can show it at once.
 */
public class HomePageDataManager {

    private static final String TAG = "HomePageDataManager";

    private static volatile String sPreloadedJson;

    public static void preloadHomePageData(Context context) {
        final Context appContext = context.getApplicationContext();
        final String cityDir = PublicPreferencesUtils.getCityDir();
        new Thread(new Runnable() {
            @Override
            public void run() {
                sPreloadedJson = new CommonJsonReader(appContext, CommonJsonWriter.CacheType.CACHE_HOME, cityDir)
                        .readTextFile();
                LOGGER.d(TAG, "home page cache preloaded: " + (sPreloadedJson != null));
            }
        }, "home-preload").start();
    }
}
