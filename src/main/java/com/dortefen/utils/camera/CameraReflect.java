package com.dortefen.utils.camera;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers for camera calls that not every device offers: a missing method or field
 * gives null instead of an exception.
 */
final class CameraReflect {

    static Method maybeGetMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        try {
            return cls.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException | SecurityException e) {
            return null;
        }
    }

    static Object invoke(Method method, Object receiver, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(receiver, args);
        } catch (Exception e) {
            return null;
        }
    }

    static Object maybeGetFieldValue(Class<?> cls, Object receiver, String name) {
        try {
            Field field = cls.getField(name);
            return field.get(receiver);
        } catch (Exception e) {
            return null;
        }
    }
}
