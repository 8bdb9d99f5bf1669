package com.dortefen.activity.launch.exception;

/**
 * 加解密 so 加载失败时上报给 bugly 的异常
 */
public class SoErrorException extends Exception {
    public SoErrorException(String message) {
        super(message);
    }
}
