/*
 * Checked exception for failures parsing mini-program share data, keeping the underlying cause.
 */
package com.dortefen.share.minipro;

/**
 * 小程序分享数据（白名单、分享参数）解析失败
 */
public class MiniProParseException extends Exception {
    public MiniProParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
