package com.dortefen.wubaplatformservice.application;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * A trade line's "application": the host (InitApplication.loadingApplication) creates it from the
 * manifest meta-data, hands it the application context and calls onCreate once.
 */
public class BusinessRegisterApplication extends ContextWrapper {

    public BusinessRegisterApplication() {
        super(null);
    }

    public void setContext(Context context) {
        attachBaseContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public void onCreate() {
    }
}
