/*
 * Wraps the dev-support error display. In debuggable mode the display proceeds and any throwable
 * from it goes to WubaRNManager. Otherwise nothing is shown, and the message is wrapped in a
 * RuntimeException and handed to WubaRNManager.
 */
package com.dortefen.rn.hack.pointcut;

import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.supportor.pointcuts.IDevSupportManagerShowErrorPointcut;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 调试包展示RN错误页；正式包不展示，把错误交给WubaRNManager处理
 */
public class DevSupportManagerShowErrorPointcut implements IDevSupportManagerShowErrorPointcut {
    @Override
    public void pointcut(ProceedingJoinPoint joinPoint, String message) {
        if (WubaRNManager.getInstance().isDebuggable()) {
            try {
                joinPoint.proceed();
            } catch (Throwable e) {
                WubaRNManager.getInstance().handleException(e);
            }
        } else {
            WubaRNManager.getInstance().handleException(new RuntimeException(message));
        }
    }
}
