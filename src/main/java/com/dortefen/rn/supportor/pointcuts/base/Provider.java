/*
 * Supplies a pointcut implementation; WubaRNSupportor caches the first non-null result.
 */
package com.dortefen.rn.supportor.pointcuts.base;

/**
 * 切点实现的提供者
 */
public interface Provider<T> {
    T get();
}
