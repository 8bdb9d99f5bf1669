package com.dortefen.commoncode.network.rx;

/**
 * One request that runs synchronously on the calling thread and can be cancelled from another.
 */
public interface RxCall<T> {
    T exec() throws Throwable;

    void cancel();
}
