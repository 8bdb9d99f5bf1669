/*
 * Pairs a pointcut interface class with the provider of its implementation; the generic
 * constructor ties both to one type.
 */
package com.dortefen.rn.supportor.pointcuts.base;

/**
 * 一个切点接口及其实现的提供者
 */
public class PointcutSpec {

    private final Class<?> mPointcutClass;
    private final Provider<?> mProvider;

    public <T> PointcutSpec(Class<T> pointcutClass, Provider<T> provider) {
        mPointcutClass = pointcutClass;
        mProvider = provider;
    }

    public Class<?> getPointcutClass() {
        return mPointcutClass;
    }

    public Provider<?> getProvider() {
        return mProvider;
    }
}
