/*
 * Sets up React Native at app start. A WubaRNConfig that reports the app's version code string is
 * initialised with the context. A WubaRNManager.Initiater then takes the product id, that config
 * and a debug flag set for non-release packages, and starts initialisation. The result arrives
 * asynchronously to a subscriber that only logs it.
 */
package com.dortefen.application;

import android.content.Context;

import com.dortefen.WubaSetting;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.config.WubaRNConfig;
import com.dortefen.rx.utils.RxWubaSubsriber;

/**
 * 启动时初始化 RN：应用号用产品号，版本号取应用版本；释放内置 bundle 并建立 RN 实例（异步）
 */
public class WubaRNInitializer {
    private static final String TAG = "WubaRNInitializer";

    public static void registerAndInit(Context context) {
        WubaRNConfig config = new WubaRNConfig()
                .setWubaRNCommonInfoHandler(new WubaRNConfig.WubaRNCommonInfoHandler() {
                    @Override
                    public String getAppVersionCodeStr() {
                        return AppCommonInfo.sVersionCodeStr;
                    }
                });
        // The config is initialised before it is handed to the Initiater.
        config.init(context);
        try {
            // An InitException thrown while the Initiater is built or started is logged and skips
            // RN set-up; errors after that reach onError.
            new WubaRNManager.Initiater()
                    .setAppid(WubaSetting.PRODUCT_ID)
                    .setWubaRNConfig(config)
                    .isDebuggable(!WubaSetting.IS_RELEASE_PACKGAGE)
                    .init(context.getApplicationContext())
                    .subscribe(new RxWubaSubsriber<Boolean>() {
                        @Override
                        public void onError(Throwable e) {
                            LOGGER.e(TAG, "rn init failed", e);
                        }

                        @Override
                        public void onNext(Boolean released) {
                            // The emitted flag is only logged.
                            LOGGER.d(TAG, "rn init released=" + released);
                        }
                    });
        } catch (WubaRNManager.InitException e) {
            LOGGER.e(TAG, "rn init skipped", e);
        }
    }
}
