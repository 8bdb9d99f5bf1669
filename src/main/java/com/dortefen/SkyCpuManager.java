/*
 * Fetches a URL from classes in a dynamically loaded dex, reaching them only through reflection.
 * Both getCpuInfoUrl overloads call init. init creates a loader h when the shared class loader h.U
 * is still null and leaves the request to the load-success callback. When h.U is already set, it
 * starts the request at once. The request calls a method named getCpuInfoUrl on the loaded class
 * through m.a and passes a dynamic proxy that forwards "onUrl" calls to the caller's UrlListener.
 * A load failure, or an exception while creating the loader, reports an empty string to the
 * listener.
 */
package com.dortefen;

import android.content.Context;
import android.text.TextUtils;

import com.mobpack.internal.f;
import com.mobpack.internal.h;
import com.mobpack.internal.m;
import com.mobpack.internal.o;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 获取cpuurl
 */

public class SkyCpuManager {
    /**
     * Class names are resolved through o.b when this class is initialised and are looked up in the
     * loader h.U.
     */
    static final String CPU_MANAGER = o.b("");
    static final String CPU_LISTENER = o.b("");

    /**
     * Keeps a reference to the loader that init creates.
     */
    private static h dexLoader;

    public static void getCpuInfoUrl(final Context context, final String appsId, final int channel, final UrlListener listener) {
        init(context, listener, new StartLoadListener() {
            public void startRequest() {
                // 调用反射
                try {
                    // Any reflective failure is swallowed, and the listener is then never called.
                    Class clazz_cpuInfoListener = Class.forName(CPU_LISTENER, true, h.U);
                    m.a(CPU_MANAGER, h.U,
                            "getCpuInfoUrl",
                            new Class<?>[]{Context.class, String.class, int.class, clazz_cpuInfoListener},
                            new Object[]{context, appsId, channel, initListener(listener)}
                    );
                } catch (Throwable e) {

                }
            }
        });
    }

    /**
     * Same flow as the public overload, except that a String ad id takes the place of the int
     * channel in the reflective signature.
     */
    private static void getCpuInfoUrl(final Context context, final String appsId, final String cpuAdId, final UrlListener listener) {
        init(context, listener, new StartLoadListener() {
            public void startRequest() {
                // 调用反射
                try {
                    Class clazz_cpuInfoListener = Class.forName(CPU_LISTENER, true, h.U);
                    m.a(CPU_MANAGER, h.U,
                            "getCpuInfoUrl",
                            new Class<?>[]{Context.class, String.class, String.class, clazz_cpuInfoListener},
                            new Object[]{context, appsId, cpuAdId, initListener(listener)}
                    );
                } catch (Throwable e) {

                }

            }
        });
    }

    static Object initListener(UrlListener listener) {
        try {
            // On failure null is returned and passed as the listener argument.
            Class clazz_cpuInfoListener = Class.forName(CPU_LISTENER, true, h.U);
            return Proxy.newProxyInstance(clazz_cpuInfoListener.getClassLoader(),
                    new Class<?>[]{clazz_cpuInfoListener}, new InvocationHandlerImp(listener));
        } catch (Exception e) {
            return null;
        }
    }

    static class InvocationHandlerImp implements InvocationHandler {
        private UrlListener mListener;

        public InvocationHandlerImp(UrlListener listener) {
            mListener = listener;
        }

        /**
         * Takes the first argument as the URL when one exists, otherwise "". Only calls named
         * onUrl reach mListener, and every call returns null.
         */
        public Object invoke(Object proxy, Method method, Object[] args) {
            String methodName = method.getName();
            String url = "";
            if (args != null && args.length >= 1) {
                url = (String) args[0];
            }
            if (!TextUtils.isEmpty(methodName) && methodName.equals("onUrl")
                    && mListener != null) {
                mListener.onUrl(url);
            }
            return null;
        }

    }

    /**
     * Dex 加载结果回调
     */
    static class OnDexLoadedListenerImp implements f {

        private SkyCpuManager.UrlListener mListener;
        private StartLoadListener mLoadListener;

        public OnDexLoadedListenerImp(UrlListener inter, StartLoadListener loadListener) {
            this.mListener = inter;
            this.mLoadListener = loadListener;
        }

        /**
         * Load success starts the request that was deferred by init.
         */
        public void success() {
            if (mLoadListener != null) {
                mLoadListener.startRequest();
            }
        }

        public void failed() {
            if (mListener != null) {
                mListener.onUrl("");
            }
        }
    }

    public static interface StartLoadListener {
        void startRequest();
    }


    private static void init(Context context, UrlListener cpuInfoListener, StartLoadListener loadListener) {
        // A null h.U means the dex is not loaded yet, so loading starts here and the request waits
        // for success().
        if (h.U == null) {
            try {
                dexLoader = new h(context, new SkyCpuManager.OnDexLoadedListenerImp(cpuInfoListener, loadListener));
            } catch (Exception e) {
                if (cpuInfoListener != null) {
                    cpuInfoListener.onUrl("");
                }
            }
        } else if (loadListener != null) {
            loadListener.startRequest();
        }
    }

    public interface UrlListener {
        void onUrl(String url);
    }

}
