package com.dortefen.imsg.callback;

/**
 * Result of an asynchronous IM call, delivered once with its value.
 */
public interface ICallback<T> {
    void callback(T t);
}
