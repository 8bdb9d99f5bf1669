/*
 * Maps the SDK's own negative error codes to user-facing messages through a SparseArray filled
 * once in the static block.
 */
package com.dortefen.loginsdk.utils;

import android.util.SparseArray;

/**
 * 登录SDK自身的错误码与提示
 */
public final class ErrorCode {
    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.put(-1, "网络请求异常，请稍后重试");
        MESSAGES.put(-101, "获取用户信息失败，请重新登录");
        MESSAGES.put(-102, "登录失败，请稍后重试");
        MESSAGES.put(-128, "绑定失败，请稍后重试");
        MESSAGES.put(-129, "操作已取消");
        MESSAGES.put(-144, "解绑失败，请稍后重试");
    }

    private ErrorCode() {
    }

    public static String getErrorMsg(int code) {
        String msg = MESSAGES.get(code);
        // An unknown code gets a generic text carrying that code, e.g. -5 gives 未知错误(-5).
        return msg == null ? "未知错误(" + code + ")" : msg;
    }
}
