package com.dortefen.certify.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dortefen.certify.ErrorCode;

import java.util.HashMap;

/**
 * A verification plugin of the certify module, found by name (FacePlus: the Face++ liveness
 * check). No plugin is installed in this build: the one returned answers every action, on the
 * main thread, with bodyauth_init_error.
 */
public abstract class ICertifyPlugin {

    public interface CallBack {
        void onResult(R r);
    }

    /** A plugin's answer: code, whether the user cancelled, and named values (msg, data). */
    public static class R {
        private final int code;
        private final boolean cancel;
        private final HashMap<String, Object> values = new HashMap<>();

        public R(int code, boolean cancel) {
            this.code = code;
            this.cancel = cancel;
        }

        public int getCode() {
            return code;
        }

        public boolean isCancel() {
            return cancel;
        }

        public Object get(String key) {
            return values.get(key);
        }

        public R put(String key, Object value) {
            values.put(key, value);
            return this;
        }
    }

    public abstract void startAction(String action, String token, CallBack callBack);

    public static ICertifyPlugin getPlugin(Context context, final String name) {
        return new ICertifyPlugin() {
            @Override
            public void startAction(String action, String token, final CallBack callBack) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(new R(ErrorCode.bodyauth_init_error.getCode(), false)
                                .put("msg", name + " 插件不可用"));
                    }
                });
            }
        };
    }
}
