/*
 * Receiver of pay answers: onSuccess gets the parsed result and onFailure gets an error code and
 * message, both keyed by interface name.
 */
package com.telnetor.sdk.net.callback;

import java.util.HashMap;

/**
 * 支付接口应答的接收方：apiName为接口名（getinfo、pay、getorder…），params为应答附带的字段（如resCode）
 */
public abstract class BasePresenter2 {
    public abstract void onSuccess(String apiName, Object result, HashMap params);

    public abstract void onFailure(String apiName, String errorCode, String errorMessage, HashMap params);
}
