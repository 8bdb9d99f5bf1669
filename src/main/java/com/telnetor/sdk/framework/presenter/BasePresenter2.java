package com.telnetor.sdk.framework.presenter;

import java.util.HashMap;

/**
 * A cashier page's presenter: receives the pay interface answers (as handleResponse / handleError,
 * by interface name: getinfo, gettransferaccount, pay, getorder…) and releases its page.
 */
public abstract class BasePresenter2 extends com.telnetor.sdk.net.callback.BasePresenter2 {

    public abstract void handleResponse(String action, Object data, HashMap options);

    public abstract void handleError(String action, String rcode, String msg, HashMap options);

    public abstract void release();

    @Override
    public void onSuccess(String apiName, Object result, HashMap params) {
        handleResponse(apiName, result, params);
    }

    @Override
    public void onFailure(String apiName, String errorCode, String errorMessage, HashMap params) {
        handleError(apiName, errorCode, errorMessage, params);
    }
}
