/*
 * Returns true when the host has already set up Fresco, so RN skips initialization.
 */
package com.dortefen.rn.supportor.pointcuts;

/**
 * RN的Fresco模块初始化前：返回true表示Fresco已由宿主初始化，RN不再初始化
 */
public interface IFrescoModuleAspect {
    boolean skipInitialize();
}
