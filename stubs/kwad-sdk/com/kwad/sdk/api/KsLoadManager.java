/*
 * Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry here serves.
 * It shows no ad: every ad request ends in onError (no fill).
 */
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class KsLoadManager {

    /** Error code of a request that got no ad. */
    public static final int ERROR_NO_AD = 40003;

    /** Answers on the main thread: there is never an ad for the scene. */
    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ERROR_NO_AD, "no ad for pos id " + scene.getPosId());
            }
        });
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
    }
}
