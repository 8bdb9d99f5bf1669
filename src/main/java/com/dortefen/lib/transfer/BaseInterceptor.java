package com.dortefen.lib.transfer;

/**
 * Rewrites a jump before it is resolved, from a configuration of type T
 * (see {@link PageTransferManager#registerCoreTransfer(String, BaseInterceptor)}).
 */
public abstract class BaseInterceptor<T> {

    private T t;

    public BaseInterceptor(T t) {
        this.t = t;
    }

    public T getT() {
        return t;
    }

    public abstract JumpEntity parserEntity(JumpEntity entity);
}
