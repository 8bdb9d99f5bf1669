/*
 * Accepts a channel type only when it exactly matches one of seven fixed lowercase names. Null
 * returns false, and so does any other casing, such as Hw.
 */
package com.dortefen.wbpush.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 推送通道类型校验
 */
public class Validator {
    private static final Set<String> TYPES = new HashSet<>(Arrays.asList(
            "wpush", "hw", "mi", "oppo", "vivo", "meizu", "gt"));

    public static boolean isValidType(String type) {
        return type != null && TYPES.contains(type);
    }
}
