/*
 * Builds one OkHttpClient lazily per process, using double-checked locking on the volatile field,
 * and returns that same instance to every later caller.
 */
package com.dortefen.utils;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * The app's one okhttp client (shared connection pool, timeouts, a 10 MB response cache).
 */
public class OkHttpClientUtils {

    private static volatile OkHttpClient sClient;

    public static OkHttpClient getOkHttpClient(Context context) {
        if (sClient == null) {
            synchronized (OkHttpClientUtils.class) {
                if (sClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true);
                    // Only the first call's context counts: if it is null, the client is built
                    // without a disk cache and stays that way for the process, because later calls
                    // return the existing client.
                    if (context != null) {
                        builder.cache(new Cache(new File(context.getCacheDir(), "okhttp"), 10L * 1024 * 1024));
                    }
                    sClient = builder.build();
                }
            }
        }
        return sClient;
    }
}
