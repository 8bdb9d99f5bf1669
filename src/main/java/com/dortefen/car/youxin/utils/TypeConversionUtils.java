/*
 * Parses a trimmed string as a long, and returns the caller's default for null input.
 */
package com.dortefen.car.youxin.utils;

/**
 * 字符串转数值，转不了时取给定的默认值。
 */
public class TypeConversionUtils {

    public static long string2Long(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
