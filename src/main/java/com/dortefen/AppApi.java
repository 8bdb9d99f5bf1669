package com.dortefen;

import android.content.Context;

/**
 * The app's server API, made once at start (AppHelper, WubaInitializer) with the application
 * context that its calls use.
 */
public class AppApi {
    private final Context mContext;

    public AppApi(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return mContext;
    }
}
