/*
 * Called around JS calls into native module methods, with the AspectJ join point.
 */
package com.dortefen.rn.supportor.pointcuts;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * JS调用原生模块方法
 */
public interface INativeModuleMethodInvokePointcut {
    Object pointcut(ProceedingJoinPoint joinPoint);
}
