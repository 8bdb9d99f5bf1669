/*
 * Wraps RPSDK in one process-wide instance. init sets the SDK up with the application context, and
 * startVerify passes a token, the activity and a completion listener to RPSDK.start.
 */
package com.dortefen.certify.util;

import android.app.Activity;
import android.content.Context;

import com.alibaba.security.rp.RPSDK;

/**
 * The Alibaba real-person verification (RPSDK): set up once, then verify the page's token.
 */
public class AliFaceSdk {
    private static final AliFaceSdk INSTANCE = new AliFaceSdk();
    private boolean initialized;

    public static AliFaceSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Once the flag is set, later init calls skip RPSDK.initialize.
        if (!initialized) {
            RPSDK.initialize(context.getApplicationContext());
            initialized = true;
        }
    }

    public void startVerify(String token, Activity activity, RPSDK.RPCompletedListener listener, boolean showResult) {
        RPSDK.start(token, activity, listener);
    }
}
