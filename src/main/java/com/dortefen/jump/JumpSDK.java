/*
 * Static holder for jump settings. init copies a Config's internal scheme, debug flag and
 * priority-keyed interceptors into static fields, keeps the application context and registers the
 * core transfer handler. The getters expose these values to the rest of the jump code. Only the
 * first init call takes effect, and before it the getters return null or false.
 */
package com.dortefen.jump;

import android.content.Context;
import android.util.SparseArray;

import com.dortefen.jump.interceptor.IJumpInterceptor;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.trade.api.transfer.handler.CoreTransferHandler;

public class JumpSDK {

    private static String INTERNAL_SCHEME;

    private static Context mApplication;

    /**
     * 防止重复调用
     */
    private static boolean hasInit = false;
    /**
     * 是否开启调试
     */
    private static boolean mIsDebug;

    /**
     * 跳转拦截器
     */
    private static SparseArray<IJumpInterceptor> mIJumpInterceptorSparseArray;

    private JumpSDK() {
    }

    public static void init(Context applicationContext, Config config) {
        // Later calls are ignored even when they pass a different Config.
        if (hasInit) {
            return;
        }
        hasInit = true;
        INTERNAL_SCHEME = config.mInternalScheme;
        mApplication = applicationContext.getApplicationContext();
        // The Config's array is assigned by reference, so interceptors added to that Config later
        // are visible here too.
        mIJumpInterceptorSparseArray = config.mIJumpInterceptorSparseArray;
        mIsDebug = config.isDebug;
        PageTransferManager.registerTrasferHandler(CoreTransferHandler.getInstance());
        CoreTransferHandler.getInstance().initProperties(mApplication);
    }

    public static boolean isDebug() {
        return mIsDebug;
    }

    public static SparseArray<IJumpInterceptor> getIJumpInterceptorSparseArray() {
        return mIJumpInterceptorSparseArray;
    }

    public static String getInternalScheme() {
        return INTERNAL_SCHEME;
    }

    public static Context getApplicationContext() {
        return mApplication;
    }

    public static class Config {

        private String mInternalScheme;
        private boolean isDebug = false;
        /**
         * SparseArray keeps entries sorted by key, so iterating by index visits interceptors in
         * ascending priority number.
         */
        private SparseArray<IJumpInterceptor> mIJumpInterceptorSparseArray = new SparseArray<>();

        public Config setInternalScheme(String internalScheme) {
            this.mInternalScheme = internalScheme;
            return this;
        }

        /**
         * 添加Jump拦截器，同一优先级只能添加一个
         *
         * @param priority 拦截器优先级
         * @param value    拦截器执行内容
         */
        public Config setIJumpInterceptor(int priority, IJumpInterceptor value) {
            // A second interceptor at a priority already in use throws instead of replacing the
            // first.
            if (mIJumpInterceptorSparseArray.get(priority) != null) {
                throw new RuntimeException("Containing the same priority interceptor");
            }
            mIJumpInterceptorSparseArray.put(priority, value);
            return this;
        }

        /**
         * 设置是否开启调试
         */
        public Config setDebug(boolean debug) {
            isDebug = debug;
            return this;
        }
    }
}
