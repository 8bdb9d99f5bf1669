package com.dortefen.commons.thread;

import android.app.Service;
import android.content.Intent;

/**
 * A job that runs like an IntentService inside {@link BatchIntentService}, on its worker thread,
 * so that many small jobs share one declared service.
 */
public abstract class MockIntentService {
    private final Service mService;

    public MockIntentService(Service service) {
        mService = service;
    }

    public Service getService() {
        return mService;
    }

    protected abstract void onHandleIntent(Intent intent);
}
