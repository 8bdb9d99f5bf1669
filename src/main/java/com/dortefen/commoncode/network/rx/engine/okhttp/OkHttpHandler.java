/*
 * Process-wide singleton holding the client and common headers given by init. getClient builds a
 * default client with 15-second connect, read and write timeouts if none was set. getCommonHeader
 * never returns null.
 */
package com.dortefen.commoncode.network.rx.engine.okhttp;

import com.dortefen.commoncode.network.ICommonHeader;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the okhttp client and the common headers that the engine was built with, so that code
 * making its own okhttp calls (uploads) uses the same ones.
 */
public class OkHttpHandler {
    private static final OkHttpHandler INSTANCE = new OkHttpHandler();
    /**
     * Returned when no headers were set, so callers can iterate the result without a null check.
     */
    private static final ICommonHeader NO_HEADER = new ICommonHeader() {
        @Override
        public Map<String, String> get(String url) {
            return Collections.emptyMap();
        }
    };

    private volatile OkHttpClient mClient;
    private volatile ICommonHeader mCommonHeader;

    public static OkHttpHandler getInstance() {
        return INSTANCE;
    }

    public void init(OkHttpClient client, ICommonHeader commonHeader) {
        mClient = client;
        mCommonHeader = commonHeader;
    }

    public OkHttpClient getClient() {
        // Double-checked locking on the volatile field, so concurrent first calls build one
        // default client; a later init replaces it.
        if (mClient == null) {
            synchronized (this) {
                if (mClient == null) {
                    mClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return mClient;
    }

    public ICommonHeader getCommonHeader() {
        return mCommonHeader != null ? mCommonHeader : NO_HEADER;
    }
}
