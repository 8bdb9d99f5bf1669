/*
 * Stand-in for the Rocket (Feiliao) open SDK's factory (com.rocket.android.opensdk), which no registry
 * serves. The Rocket app is not rebuilt: the API made here only reads a share response that arrives in
 * the callback intent as the int extra "_rocket_resp_errcode" (0 success, -2 cancelled, other failure)
 * and hands it to the handler; an intent without it is not handled.
 */
package com.rocket.android.opensdk;

import android.content.Context;
import android.content.Intent;

import com.rocket.android.opensdk.message.BaseResp;

public final class RocketAPIFactory {
    public static final String EXTRA_RESP_ERRCODE = "_rocket_resp_errcode";

    private RocketAPIFactory() {
    }

    public static IRocketAPI createRocketAPI(Context context, final String appId) {
        return new IRocketAPI() {
            @Override
            public boolean handleIntent(Intent intent, IRocketAPIEventHandler handler) {
                if (intent == null || handler == null || appId == null || appId.length() == 0
                        || !intent.hasExtra(EXTRA_RESP_ERRCODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errorCode = intent.getIntExtra(EXTRA_RESP_ERRCODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
