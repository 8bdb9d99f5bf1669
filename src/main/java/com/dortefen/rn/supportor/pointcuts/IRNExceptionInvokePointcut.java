/*
 * Receives exceptions caught while handling a React context, with the join point.
 */
package com.dortefen.rn.supportor.pointcuts;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * React上下文处理中捕获的异常
 */
public interface IRNExceptionInvokePointcut {
    void pointcut(ProceedingJoinPoint joinPoint, Throwable e);
}
