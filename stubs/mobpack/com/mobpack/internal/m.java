// Stand-in for the Baidu ad SDK (com.mobpack.internal, not served): reflection helpers that create
// and call classes of the ad dex through its class loader. Null for a missing loader, class or member.
package com.mobpack.internal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class m {
    /** new className(args) */
    public static Object a(String className, ClassLoader loader, Class<?>[] types, Object[] args) {
        try {
            Constructor<?> c = load(className, loader).getDeclaredConstructor(types);
            c.setAccessible(true);
            return c.newInstance(args);
        } catch (Throwable e) {
            return null;
        }
    }

    /** static className.method(args) */
    public static Object a(String className, ClassLoader loader, String method, Class<?>[] types, Object[] args) {
        try {
            Method m = load(className, loader).getDeclaredMethod(method, types);
            m.setAccessible(true);
            return m.invoke(null, args);
        } catch (Throwable e) {
            return null;
        }
    }

    /** target.method(args), the method looked up on className */
    public static Object a(String className, Object target, ClassLoader loader, String method, Class<?>[] types, Object[] args) {
        try {
            Method m = load(className, loader).getDeclaredMethod(method, types);
            m.setAccessible(true);
            return m.invoke(target, args);
        } catch (Throwable e) {
            return null;
        }
    }

    private static Class<?> load(String className, ClassLoader loader) throws ClassNotFoundException {
        if (loader == null) {
            throw new ClassNotFoundException(className);
        }
        return Class.forName(className, true, loader);
    }
}
