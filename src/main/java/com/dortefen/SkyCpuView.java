/*
 * Layout that embeds a View created from a class in a dynamically loaded dex. The constructor
 * stores the two ids and calls init from the base class a_2. initAd builds the target through m.a
 * with the context, the ids and a listener proxy, and adds the result so it fills this layout. The
 * listener proxy ignores every callback.
 */
package com.dortefen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mobpack.internal.a_2;
import com.mobpack.internal.h;
import com.mobpack.internal.m;
import com.mobpack.internal.o;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * cpu  view
 */

public final class SkyCpuView extends a_2 {

    private static final String CPU_VIEW = o.b("");
    private static final String CPU_LISTENER = o.b("");

    private String mAppsid;
    private String mBlockId;
    private View mObject;

    public SkyCpuView(Context context, String appsid, String blockId, SkyCpuManager.UrlListener listener) {
        super(context);
        this.mAppsid = appsid;
        this.mBlockId = blockId;
        init();
    }


    @Override
    public void initAd() {
        super.initAd();
        try {
            // Needs h.U to be set already. Any failure is printed and no child view is added.
            Class clazz_cpuInfoListener = Class.forName(CPU_LISTENER, true, h.U);
            Class<?>[] parameterTypes1 = new Class<?>[]{
                    Context.class, String.class, String.class, clazz_cpuInfoListener};
            Object[] parameters1 = new Object[]{
                    mContext, mAppsid, mBlockId, initListener()};
            // A non-null result is added with MATCH_PARENT for both width and height.
            mObject = (View) m.a(CPU_VIEW, h.U, parameterTypes1, parameters1);
            if (mObject != null)
                this.addView(mObject, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private Object initListener() {
        try {
            Class clazz_cpuInfoListener = Class.forName(CPU_LISTENER, true, h.U);
            return Proxy.newProxyInstance(clazz_cpuInfoListener.getClassLoader(),
                    new Class<?>[]{clazz_cpuInfoListener}, new SkyCpuView.InvocationHandlerImp());
        } catch (Exception e) {
            // Returns null on failure, and null is then passed to the loaded constructor.
            return null;
        }
    }


    class InvocationHandlerImp implements InvocationHandler {

        /**
         * Every callback on the proxy returns null and has no effect.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {

            return null;
        }
    }
}
