/*
 * Result callback that WuBaRequest calls on the main thread, once per sent request with onSuccess
 * or onError unless cancelled; onSuccess never receives null.
 */
package com.dortefen.loginsdk.network;

/**
 * 一次通行证请求的结果回调，在主线程上调用
 */
public abstract class FetchCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(Exception e);
}
