/*
 * Collects an optional okhttp client, common headers and size-guard callback. build() then
 * initialises the connectivity hook, picks the client and registers the final client and headers
 * with the shared handler. It then wraps them in the engine, so direct okhttp callers and the
 * engine use one client.
 */
package com.dortefen.commoncode.network.rx;

import android.content.Context;

import com.dortefen.WubaSetting;
import com.dortefen.commoncode.network.ICommonHeader;
import com.dortefen.commoncode.network.NetworkHook;
import com.dortefen.commoncode.network.monitor.OOMReporter;
import com.dortefen.commoncode.network.rx.engine.RxHttpEngine;
import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;

import com.dortefen.monitorsdk.okhttp.NetInterceptor;

import okhttp3.OkHttpClient;

/**
 * Builds the {@link RxHttpEngine} of the app from its okhttp client, common headers and response
 * size guard.
 */
public class RxHttpEngineBuilder {
    private final Context mContext;
    private ICommonHeader mCommonHeader;
    private OkHttpClient mOkHttpClient;
    private OOMReporter.IReport mOOMReport;

    public RxHttpEngineBuilder(Context context) {
        // Keeps the application context when there is one, so the hook and interceptor do not hold
        // the caller's context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public RxHttpEngineBuilder setCommonHeader(ICommonHeader commonHeader) {
        mCommonHeader = commonHeader;
        return this;
    }

    public RxHttpEngineBuilder setOkHttpClient(OkHttpClient client) {
        mOkHttpClient = client;
        return this;
    }

    public RxHttpEngineBuilder setOOMReporter(OOMReporter.IReport report) {
        mOOMReport = report;
        return this;
    }

    public RxHttpEngine build() {
        NetworkHook.getInstance().init(mContext);
        OkHttpClient client = mOkHttpClient;
        if (client == null) {
            // With no client set, this is the handler's lazily built default with 15-second
            // timeouts.
            client = OkHttpHandler.getInstance().getClient();
        }
        if (!WubaSetting.IS_RELEASE_PACKGAGE) {
            // builds that are not releases record every call for the network monitor pages
            client = client.newBuilder().addInterceptor(new NetInterceptor(mContext)).build();
        }
        // Registered after the interceptor is added, so the handler holds the same client the
        // engine gets.
        OkHttpHandler.getInstance().init(client, mCommonHeader);
        return new RxHttpEngine(client, mCommonHeader, new OOMReporter(mOOMReport));
    }
}
