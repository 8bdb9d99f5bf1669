/*
 * Starts HMS push: builds an HmsPushHelper on the application context and does nothing more when
 * isHwIdOutdated returns true. Otherwise it calls connectHms on a new thread named "hms-push", so
 * the caller's thread is not blocked.
 */
package com.dortefen.push;

import android.app.Activity;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.wbpush.emotionos.HmsPushHelper;

/**
 * 华为推送：HMS Core 可用时在后台线程获取 token（getToken 是阻塞调用）
 */
public class PushUtil {

    public static void startHmsPush(final Activity activity) {
        if (activity == null) {
            return;
        }
        final HmsPushHelper helper = new HmsPushHelper(activity.getApplicationContext());
        if (helper.isHwIdOutdated()) {
            LOGGER.d(WubaPushConfig.PUSH_TAG, "hms not available");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The activity is referenced by the thread until connectHms returns.
                helper.connectHms(activity);
            }
        }, "hms-push").start();
    }
}
