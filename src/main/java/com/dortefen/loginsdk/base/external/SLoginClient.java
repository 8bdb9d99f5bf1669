/*
 * Holds one host-supplied LoginClientBridge in a static field and forwards the PPU, security, user
 * ID and app source lookups to it. inject must run before the getters are useful: until then, or
 * after null is injected, each getter returns an empty string instead of throwing.
 */
package com.dortefen.loginsdk.base.external;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

@Keep
public class SLoginClient {

    private static LoginClientBridge sLoginClient = null;

    public static void inject(LoginClientBridge loginClient) {
        // There is one process-wide slot, so a later inject replaces the earlier bridge for every
        // caller.
        sLoginClient = loginClient;
        try {
            Log.i("SLoginClient", "VERSION_NAME : 1.0.5");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * 获取WebSDk需要的PPU
     */
    public static String getPPU(Context context, String ppu) {
        // The ppu argument is handed to the bridge unchanged, and the bridge alone decides what
        // comes back.
        if (sLoginClient != null) {
            return sLoginClient.getPPU(context, ppu);
        }
        return "";

    }

    public static String getSecurity() {
        if (sLoginClient != null) {
            return sLoginClient.getSecurity();
        }
        return "";
    }

    public static String getUserID(Context context) {
        if (sLoginClient != null) {
            return sLoginClient.getUserID(context);
        }
        return "";
    }

    public static String getAPPSource() {
        if (sLoginClient != null) {
            return sLoginClient.getAPPSource();
        }
        return "";
    }

    @Keep
    public interface LoginClientBridge {

        String getAPPSource();


        /**
         * 获取WebSDk需要的PPU
         */
        String getPPU(Context context, String ppu);

        String getSecurity();

        String getUserID(Context context);
    }
}
