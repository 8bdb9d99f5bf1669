/*
 * Stand-in for the Rocket (Feiliao) open SDK's callback interface (com.rocket.android.opensdk), which no
 * registry serves.
 */
package com.rocket.android.opensdk;

import com.rocket.android.opensdk.message.BaseReq;
import com.rocket.android.opensdk.message.BaseResp;

public interface IRocketAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
