package com.dortefen.commons.network;

import android.content.Context;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;
import com.dortefen.commoncode.network.toolbox.NetWorkApi;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rx.RxDataManager;

import java.util.Map;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Gives the blocking request API ({@link NetWorkApi}) over the app's HTTP engine.
 */
public class NetWorkFactory {
    private static final NetWorkFactory INSTANCE = new NetWorkFactory();
    private static volatile boolean sInitialized;
    private NetWorkApi mApi;

    public static NetWorkFactory getInstance() {
        return INSTANCE;
    }

    public static boolean isInitalized() {
        return sInitialized;
    }

    /**
     * Builds the API over the engine that the app prepared (RxDataManager.prepareNet).
     */
    public static void initialize(Context context) {
        synchronized (INSTANCE) {
            INSTANCE.mApi = new NetWorkApi(RxDataManager.getHttpEngine());
            sInitialized = true;
        }
    }

    public synchronized NetWorkApi getNetWorkApi() {
        if (mApi == null) {
            mApi = new NetWorkApi(RxDataManager.getHttpEngine());
        }
        return mApi;
    }

    /**
     * Tells the trade lines' server side of a user action on this app (e.g. "delete_all_history":
     * the filter records were cleared, so theirs go too); sent in the background, a failure is
     * only logged.
     */
    public void onActionInTradeline(Context context, String action, Map<String, String> params) {
        RxRequest<String> request = new RxRequest<String>()
                .setUrl(WubaSettingCommon.HTTP_API_DOMAIN + "api/tradeline/action")
                .setMethod(RxRequest.POST)
                .addParam("action", action)
                .setParser(new RxStringParser());
        if (params != null) {
            request.addParamMap(params);
        }
        RxDataManager.getHttpEngine().exec(request)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e("NetWorkFactory", "tradeline action " + action + " failed", e);
                    }

                    @Override
                    public void onNext(String s) {
                    }
                });
    }
}
