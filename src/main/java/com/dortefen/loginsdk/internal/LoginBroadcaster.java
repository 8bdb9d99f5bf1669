/*
 * Static relay from SDK internals to a single receiver. Both send overloads and broadcast post a
 * task to the main looper, and that task reads the current receiver only when it runs; if no
 * receiver is set at that moment, the result is dropped.
 */
package com.dortefen.loginsdk.internal;

import android.os.Handler;
import android.os.Looper;

import com.dortefen.loginsdk.model.LoginSDKBean;

/**
 * 登录SDK内部结果的广播：按结果类型（0登录、1退出、5用户信息、8绑定、10QQ授权、15解绑、16微信授权上传、21注销账号）
 * 在主线程上交给接收者（LoginClient把它分发给业务方注册的回调）
 */
public final class LoginBroadcaster {

    public interface Receiver {
        void onReceive(int type, boolean success, String msg, LoginSDKBean bean);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * volatile, so a receiver set on any thread is visible to the posted task on the main thread;
     * each setReceiver replaces the previous receiver.
     */
    private static volatile Receiver sReceiver;

    private LoginBroadcaster() {
    }

    public static void setReceiver(Receiver receiver) {
        sReceiver = receiver;
    }

    public static void send(int type, boolean success, String msg) {
        broadcast(type, success, msg, null);
    }

    public static void send(int type, boolean success, String msg, LoginSDKBean bean) {
        broadcast(type, success, msg, bean);
    }

    public static void broadcast(final int type, final boolean success, final String msg, final LoginSDKBean bean) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Read when the task runs, not when it was posted, so a receiver set between the
                // post and the run still receives the result.
                Receiver receiver = sReceiver;
                if (receiver != null) {
                    receiver.onReceive(type, success, msg, bean);
                }
            }
        });
    }
}
