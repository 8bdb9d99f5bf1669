package com.dortefen.walle.util;

import com.dortefen.walle.Request;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Carries a bean over the walle bus: its fields become request values and are read back into a
 * new bean on the other side. Only fields of plain types (text, numbers, booleans, serializable
 * values) are carried.
 */
public class WalleBeanUtils {

    private static boolean carried(Field f) {
        int m = f.getModifiers();
        return !Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic();
    }

    /**
     * The bean's non-null fields by name.
     */
    public static Map<String, Object> beanToWalleData(Object bean) {
        Map<String, Object> data = new HashMap<>();
        if (bean == null) {
            return data;
        }
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!carried(f)) {
                    continue;
                }
                f.setAccessible(true);
                try {
                    Object value = f.get(bean);
                    if (value != null && !data.containsKey(f.getName())) {
                        data.put(f.getName(), value);
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return data;
    }

    /**
     * A new bean whose fields are set from the request values of the same names.
     */
    public static <T> T getBeanFormData(Class<T> cls, Request request) {
        T bean;
        try {
            bean = cls.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("cannot create " + cls.getName(), e);
        }
        if (request == null) {
            return bean;
        }
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!carried(f)) {
                    continue;
                }
                Object value = request.get(f.getName());
                if (value == null) {
                    continue;
                }
                Class<?> type = f.getType();
                boolean fits = type.isInstance(value)
                        || type == boolean.class && value instanceof Boolean
                        || type == int.class && value instanceof Integer
                        || type == long.class && value instanceof Long
                        || type == float.class && value instanceof Float
                        || type == double.class && value instanceof Double;
                if (!fits) {
                    continue;
                }
                f.setAccessible(true);
                try {
                    f.set(bean, value);
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return bean;
    }

}
