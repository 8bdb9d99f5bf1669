package com.dortefen.monitorsdk.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helpers that find methods and fields declared anywhere in the class chain, including private
 * ones.
 */
public class ReflectionUtils {

    public static Method getDeclaredMethod(Object object, String methodName, Class<?>... parameterTypes) {

        Method method = null;
        // The walk starts at the runtime class and stops before Object, so members declared only
        // on Object are never found. The first match is the most derived declaration.
        for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
                return method;
            } catch (Exception e) {
                // not declared here, try the superclass
            }
        }

        return null;
    }

    /**
     * Returns null when the method is missing, when it returns null or void, and when the call
     * fails (the error is only printed). Callers cannot tell these cases apart.
     */
    public static Object invokeMethod(Object object, String methodName, Class<?>[] parameterTypes,
                                      Object[] parameters) {

        Method method = getDeclaredMethod(object, methodName, parameterTypes);
        if (null != method) {
            method.setAccessible(true);
            try {
                return method.invoke(object, parameters);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static Field getDeclaredField(Object object, String fieldName) {

        Field field = null;
        // The search works as in getDeclaredMethod, so a subclass field hides a superclass field
        // with the same name.
        for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                field = clazz.getDeclaredField(fieldName);
                return field;
            } catch (Exception e) {
                // not declared here, try the superclass
            }
        }
        return null;

    }

    public static void setFieldValue(Object object, String fieldName, Object value) {

        Field field = getDeclaredField(object, fieldName);

        field.setAccessible(true);

        try {
            field.set(object, value);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * A null result means either that the field holds null or that reading it failed.
     */
    public static Object getFieldValue(Object object, String fieldName) {

        Field field = getDeclaredField(object, fieldName);
        if (null == field) {
            return null;
        }

        field.setAccessible(true);

        try {
            return field.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
