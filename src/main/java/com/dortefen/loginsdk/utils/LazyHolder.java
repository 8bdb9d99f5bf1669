/*
 * Double-checked lazy creation of one instance per holder.
 */
package com.dortefen.loginsdk.utils;

/**
 * 延迟创建的单例持有者：首次get时创建，之后返回同一实例
 */
public abstract class LazyHolder<T> {
    private volatile T instance;

    protected abstract T createInstance();

    public T get() {
        T result = instance;
        if (result == null) {
            synchronized (this) {
                result = instance;
                if (result == null) {
                    result = createInstance();
                    // The volatile write publishes the finished object; if createInstance returns
                    // null nothing is cached, and the next get calls it again.
                    instance = result;
                }
            }
        }
        return result;
    }
}
