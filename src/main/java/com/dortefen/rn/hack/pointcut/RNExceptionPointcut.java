/*
 * Receives a Throwable caught at an AspectJ join point, wraps it in a ReactContextHandleException
 * and hands it to the WubaRNManager singleton's handleException; proceed is never called on the
 * join point.
 */
package com.dortefen.rn.hack.pointcut;

import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.supportor.pointcuts.IRNExceptionInvokePointcut;

import org.aspectj.lang.ProceedingJoinPoint;

public class RNExceptionPointcut implements IRNExceptionInvokePointcut {
    @Override
    public void pointcut(ProceedingJoinPoint joinPoint, Throwable e) {
        WubaRNManager.getInstance().handleException(new ReactContextHandleException(e));
    }

    public static class ReactContextHandleException extends Throwable {
        public ReactContextHandleException(Throwable e) {
            super(e);
        }
    }
}
