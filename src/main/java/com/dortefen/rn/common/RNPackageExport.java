/*
 * Supplier that a business module registers to hand its package to the RN container.
 */
package com.dortefen.rn.common;

/**
 * 业务模块向RN容器导出自己的ReactPackage
 */
public interface RNPackageExport<T> {
    T getPackage();
}
