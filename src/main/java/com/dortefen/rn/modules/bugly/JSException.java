/*
 * Checked exception carrying a JS-side error message so it can be reported as a Java exception.
 */
package com.dortefen.rn.modules.bugly;

/**
 * JS侧报告的错误，以Java异常的形式上报
 */
public class JSException extends Exception {
    public JSException(String message) {
        super(message);
    }
}
