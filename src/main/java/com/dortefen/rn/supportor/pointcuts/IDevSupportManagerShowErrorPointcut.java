/*
 * Called when RN dev support shows an error screen, with the join point and message.
 */
package com.dortefen.rn.supportor.pointcuts;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * RN开发支持要展示错误页（红屏）时
 */
public interface IDevSupportManagerShowErrorPointcut {
    void pointcut(ProceedingJoinPoint joinPoint, String message);
}
