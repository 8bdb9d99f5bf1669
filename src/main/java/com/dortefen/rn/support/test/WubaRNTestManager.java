/*
 * Singleton entry point for the RN test page. startRNTestActivity opens the test activity. The
 * starter it hands out launches an RN page from a test protocol string and remembers the last
 * bundle id found in that string, for getDefTestBundleId to return.
 */
package com.dortefen.rn.support.test;

import android.content.Context;
import android.content.Intent;

import com.dortefen.rn.RNActivity;
import com.dortefen.rn.common.log.WubaRNLogger;

import org.json.JSONObject;

/**
 * RN测试页入口：打开测试页，按测试协议启动RN页面，并记住上次测试的bundle id
 */
public class WubaRNTestManager {

    /**
     * Held only in memory. It starts empty and keeps its last value when a protocol has no
     * "bundleid" key.
     */
    private String mDefTestBundleId = "";

    private final IRNActivityStarter mRnActivityStarter = new IRNActivityStarter() {
        @Override
        public void start(Context context, String protocol) {
            try {
                // A protocol that is not valid JSON is logged, and the page is still started with
                // that protocol.
                mDefTestBundleId = new JSONObject(protocol).optString("bundleid", mDefTestBundleId);
            } catch (Exception e) {
                WubaRNLogger.e(e);
            }
            Intent intent = RNActivity.buildRNActivityIntent(context, protocol, false, true);
            context.startActivity(intent);
        }
    };

    private WubaRNTestManager() {
    }

    private static class Holder {
        private static final WubaRNTestManager INSTANCE = new WubaRNTestManager();
    }

    public static WubaRNTestManager getInstance() {
        return Holder.INSTANCE;
    }

    public String getDefTestBundleId() {
        return mDefTestBundleId;
    }

    public IRNActivityStarter getRnActivityStarter() {
        return mRnActivityStarter;
    }

    public void startRNTestActivity(Context context) {
        Intent intent = new Intent(context, RNTestActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public interface IRNActivityStarter {
        void start(Context context, String protocol);
    }
}
