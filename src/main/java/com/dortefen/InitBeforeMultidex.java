/*
 * Static setup steps that InitApplication calls early: binding the preferences helper to a context
 * and preparing the Rx-based data and HTTP layers. initRxDataManager first replaces RxJava's
 * internal default error action. It then builds one RxHttpEngine shared by RxHttpManager and
 * RxDataManager. Finally it prepares RxDataManager storage one way in the main process and another
 * way in every other process.
 */
package com.dortefen;

import android.content.Context;
import android.util.Log;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commoncode.network.monitor.OOMReporter;
import com.dortefen.commoncode.network.monitor.ReportLog;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commoncode.network.rx.RxHttpManager;
import com.dortefen.commoncode.network.rx.engine.RxHttpEngine;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.CommonHeaderUtils;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.rx.DefaultErrorCatchAction;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.CommonHeaderImpl;
import com.dortefen.utils.OkHttpClientUtils;
import com.dortefen.utils.ProcessUtil;

import java.lang.reflect.Field;

import rx.Subscriber;
import rx.internal.util.InternalObservableUtils;

public class InitBeforeMultidex {

    /**
     * 15 * 1024 * 1024 = 15,728,640 bytes, handed to the OOM reporter as the response size limit.
     */
    private static final int MAX_RESPONSE_BYTES = 15 * 1024 * 1024;

    public static void initSP(Context context) {
        PublicPreferencesUtils.setApplicationContext(context);
    }

    public static void initRxDataManager(Context context) {
        try {
            // Swaps RxJava 1's ERROR_NOT_IMPLEMENTED action, which is used when a subscriber has
            // no onError, for DefaultErrorCatchAction. Any reflection failure is swallowed and
            // leaves the default in place.
            Field field = InternalObservableUtils.class.getDeclaredField("ERROR_NOT_IMPLEMENTED");
            if (field != null) {
                field.setAccessible(true);
                field.set(null, new DefaultErrorCatchAction());
            }
        } catch (Exception e) {
        }
        // Runs before storage preparation, so RxDataManager.prepareNet has already been called by
        // then unless building the engine threw.
        initRxHttpManager(context);
        if (ProcessUtil.isMainProcess(context)) {
            // The result is subscribed to here; only errors are logged and the Boolean value is
            // ignored.
            RxDataManager.getInstance().prepareStorageInMainProcess(context).subscribe(new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    LOGGER.e("WubaRN", Log.getStackTraceString(e));
                }

                @Override
                public void onNext(Boolean ret) {
                }
            });
        } else {
            RxDataManager.getInstance().prepareStorageInSubProcess(context);
        }
    }

    private static void initRxHttpManager(Context context) {
        CommonHeaderUtils.setIntegrationImpl(CommonHeaderImpl.getInstance(context));
        String processName = ProcessUtil.getProcessName();
        try {
            // If building fails, the error is only logged at debug level with the process name,
            // and neither manager receives an engine.
            RxHttpEngine rxHttpEngine = new RxHttpEngineBuilder(context)
                    .setCommonHeader(CommonHeaderUtils.getInstance(context))
                    .setOkHttpClient(OkHttpClientUtils.getOkHttpClient(context))
                    .setOOMReporter(new OOMReporter.IReport() {
                        @Override
                        public void onSizeLimitHit(ReportLog report) {
                            // Each response over the limit is recorded as an http/limit action
                            // carrying its URL and the report's JSON.
                            ActionLogUtils.writeActionLog(
                                    "http",
                                    "limit",
                                    "-",
                                    report.url,
                                    report.json()
                            );
                        }

                        @Override
                        public long customResponseSize() {
                            return MAX_RESPONSE_BYTES;
                        }
                    })
                    .build();
            RxHttpManager.prepareNet(rxHttpEngine);
            RxDataManager.prepareNet(rxHttpEngine);
        } catch (Throwable e) {
            LOGGER.d("initRxDataManager", "initRxDataManager.withNet processName=" + processName ,e);
        }
    }

}
