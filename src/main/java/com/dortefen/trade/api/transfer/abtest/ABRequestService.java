/*
 * Loads A/B routing data in the background and publishes it to CoreABHandler. An int extra picks
 * one of two jobs: read the cached copy synchronously, or fetch the routing table over HTTP. A
 * fetched table is parsed, its raw text is persisted, and only then is the parsed bean set in
 * memory, so the stored copy and the live data stay in step. The static helpers put the matching
 * type in a Bundle and queue this service through BatchIntentService.
 */
package com.dortefen.trade.api.transfer.abtest;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.thread.BatchIntentService;
import com.dortefen.commons.thread.MockIntentService;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.PrivatePreferencesUtils;

public class ABRequestService extends MockIntentService {

    private static final String TAG = "ABRequestService";

    /**
     * Extra key for the job type. A missing extra reads as 0, which matches neither constant, so
     * the default branch does nothing.
     */
    private static final String ACTION_TYPE = "type";

    private static final int READ_CACHE = 1;

    private static final int REQUEST_NETWORK = 2;


    public ABRequestService(Service service) {
        super(service);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        final int type = intent.getIntExtra(ACTION_TYPE, 0);

        switch (type) {
            case READ_CACHE:
                // A null result means nothing usable was cached, and the data already in memory is
                // left as it is.
                ABDataBean abDataBean = CoreABHandler.getInstance().getCacheSync();
                if (abDataBean != null) {
                    CoreABHandler.getInstance().setData(abDataBean);
                }
                break;
            case REQUEST_NETWORK:
                LOGGER.d(TAG, "request AB router data from net");
                String url = UrlUtils.newUrl(WubaSettingCommon.HOST, "ab/routingtable");
                // The response is kept as a raw String so the same text can be parsed here and
                // also persisted unchanged.
                RxRequest request = new RxRequest<>().setUrl(url).setParser(new RxStringParser());
                RxDataManager.getHttpEngine().exec(request).subscribe(new RxWubaSubsriber<String>() {
                    @Override
                    public void onNext(String result) {
                        try {
                            ABDataParser dataParser = new ABDataParser();
                            ABDataBean abDataBean = dataParser.parse(result);

                            if (abDataBean != null && abDataBean.isSuccess()) {
                                // The raw server text is stored under "ab_test", not the parsed
                                // bean. The in-memory data changes only if this write reports
                                // success.
                                boolean saveSuccess = RxDataManager.getInstance()
                                    .createFilePersistent()
                                    .putStringSync("ab_test", result);
                                LOGGER.d(TAG, "save AB router data:" + saveSuccess);
                                if (saveSuccess) {

                                    // 设置abDataBean到缓存中
                                    CoreABHandler.getInstance().setData(abDataBean);

                                    // The response arrives asynchronously. If the service is gone
                                    // by then, the new data is already set but the success
                                    // timestamp is not recorded.
                                    Service service = getService();
                                    if (service == null) {
                                        return;
                                    }
                                    PrivatePreferencesUtils.saveLong(service, "ab_last_success_time", System.currentTimeMillis());
                                }
                            }

                        } catch (Exception e) {
                            // Any exception from parsing or storing is logged and dropped, and the
                            // previous in-memory data stays in place.
                            LOGGER.e(TAG, "parse data error", e);
                        }
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * 从本地获取AB数据
     *
     * @param context
     */
    @Deprecated
    public static void requestCache(Context context) {
        // requestCache and requestNetData differ only in the type value they put in the Bundle.
        Bundle bundle = new Bundle();
        bundle.putInt(ACTION_TYPE, READ_CACHE);
        BatchIntentService.execute(context, ABRequestService.class, bundle);
    }

    @Deprecated
    public static void requestNetData(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt(ACTION_TYPE, REQUEST_NETWORK);
        BatchIntentService.execute(context, ABRequestService.class, bundle);
    }


}
