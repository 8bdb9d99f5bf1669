/*
 * Lists the certification result codes, each pairing an int with a Chinese message: SUCCESS is 0,
 * cancel is -100, and failures count down from -101.
 */
package com.dortefen.certify;

/**
 * 认证结果码：作为认证页（请求码23000）的resultCode返回给发起方
 */
public enum ErrorCode {
    SUCCESS(0, "认证成功"),
    CANCEL(-100, "认证取消"),
    bodyauth_init_error(-101, "活体认证初始化失败"),
    faceauth_error(-102, "人脸认证失败"),
    tencent_error(-103, "腾讯认证失败");

    private final int code;
    private final String msg;

    ErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
