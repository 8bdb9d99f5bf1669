/*
 * Single-method callback that receives data of type T produced asynchronously.
 */
package com.dortefen.share.api;

/**
 * 异步取数结果
 */
public interface AsyncDataCallback<T> {
    void callback(T data);
}
