package com.dortefen.activity.more.utils.ping.arch;

/**
 * One piece of data an {@link Operation} delivered.
 */
public class OperationResult<T> {

    private final T mData;

    public OperationResult(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }
}
