/*
 * Wraps native module method calls: a result passes through unchanged, while any throwable goes to
 * WubaRNManager and the call returns null, so a method that returns a value yields null on
 * failure.
 */
package com.dortefen.rn.hack.pointcut;

import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.supportor.pointcuts.INativeModuleMethodInvokePointcut;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 原生模块方法抛出的异常交给WubaRNManager处理，不再抛给RN
 */
public class ModuleMethodInvokePointcut implements INativeModuleMethodInvokePointcut {
    @Override
    public Object pointcut(ProceedingJoinPoint joinPoint) {
        try {
            return joinPoint.proceed();
        } catch (Throwable e) {
            WubaRNManager.getInstance().handleException(e);
            return null;
        }
    }
}
