/*
 * Process-wide holder that parks a JS Callback under a key built from a module class and a method
 * name, so a later screen can fetch it with get and answer JS. The map is a ConcurrentHashMap, so
 * several threads can store and read callbacks at once. A callback stays stored until clear
 * removes it or put is called again with null.
 */
package com.dortefen.rn.common;

import com.facebook.react.bridge.Callback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 暂存JS回调：由模块类和方法名确定，结果由之后的页面（对话框等）取出回调返回给JS
 */
public class CallbackContainer {

    private final Map<String, Callback> mCallbacks = new ConcurrentHashMap<>();

    private CallbackContainer() {
    }

    private static class Holder {
        private static final CallbackContainer INSTANCE = new CallbackContainer();
    }

    public static CallbackContainer getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Example: a module class named com.a.M and method pick give the key "com.a.M#pick", so the
     * same method name on two modules never collides.
     */
    private static String key(Class<?> moduleClass, String methodName) {
        return moduleClass.getName() + "#" + methodName;
    }

    public void put(Class<?> moduleClass, String methodName, Callback callback) {
        // ConcurrentHashMap rejects null values, so a null callback removes the entry instead of
        // being stored.
        if (callback == null) {
            mCallbacks.remove(key(moduleClass, methodName));
        } else {
            mCallbacks.put(key(moduleClass, methodName), callback);
        }
    }

    public Callback get(Class<?> moduleClass, String methodName) {
        return mCallbacks.get(key(moduleClass, methodName));
    }

    public void clear(Class<?> moduleClass, String methodName) {
        mCallbacks.remove(key(moduleClass, methodName));
    }
}
