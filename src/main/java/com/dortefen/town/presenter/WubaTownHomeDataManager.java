/*
 * A singleton that sends one GET to the home path for the stored town id and writes the raw answer
 * into preferences under a key built from that id. Only one request runs at a time, since a new
 * call unsubscribes the previous subscription before starting its own. Failures are only logged,
 * and any earlier answer stays in place.
 */
package com.dortefen.town.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.rx.RxDataManager;
import com.dortefen.town.TownDataManager;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Fetches the home page data of the current town and keeps the last answer ("wuba_town_home"
 * preferences, per town id) for the town home.
 */
public final class WubaTownHomeDataManager {

    private static final String TAG = "WubaTownHomeDataManager";
    static final String PATH_HOME = "api/town/home";
    static final String PREFS = "wuba_town_home";
    static final String KEY_JSON = "home_json_";

    private static final WubaTownHomeDataManager INSTANCE = new WubaTownHomeDataManager();

    /**
     * The running request, replaced by each call of the synchronized request method.
     */
    private Subscription mSubscription;

    private WubaTownHomeDataManager() {
    }

    public static WubaTownHomeDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Requests the home data of the current town in the background; a newer request replaces one
     * still running.
     */
    public synchronized void rxAsyncRequestTownHomeJson(Context context) {
        // The callback holds the application context rather than the caller's context.
        final Context app = context.getApplicationContext();
        // Read once here; the answer is stored under this id even if the town changes before it
        // arrives.
        final String townId = TownDataManager.getWubaTownId(app);
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        RxRequest<String> request = new RxRequest<String>()
                .setUrl(UrlUtils.newUrl(WubaSettingCommon.HOST, PATH_HOME))
                .setMethod(RxRequest.GET)
                .addParam("town_id", townId)
                .setParser(new RxStringParser());
        mSubscription = RxDataManager.getHttpEngine().exec(request)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "town home request failed", e);
                    }

                    @Override
                    public void onNext(String json) {
                        // The key is the prefix plus the id; town 123 gives home_json_123. Each
                        // town keeps its own last answer, which a newer one replaces.
                        prefs(app).edit().putString(KEY_JSON + townId, json).apply();
                    }
                });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
