package com.dortefen.xxzl.common.net.request;

import com.dortefen.xxzl.common.net.HttpConnection;
import com.dortefen.xxzl.common.net.HttpResponse;

/**
 * Hears on the main thread how a connection ended and what its {@link FinishListener} read.
 */
public interface HttpCallback {

    void onResult(HttpConnection connection, HttpResponse response, Object data);
}
