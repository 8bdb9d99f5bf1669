package com.dortefen.commoncode.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortefen.commons.AppEnv;

/**
 * Connectivity check used by the request code before it sends anything.
 */
public class NetworkHook {
    private static final NetworkHook INSTANCE = new NetworkHook();
    private Context mContext;

    public static NetworkHook getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Whether a network is connected. Without a context to ask, the request is let through and
     * fails in the transport if there is no network.
     */
    public boolean isConnected() {
        Context context = mContext != null ? mContext : AppEnv.mAppContext;
        if (context == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
