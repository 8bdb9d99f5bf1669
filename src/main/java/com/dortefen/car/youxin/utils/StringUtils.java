/*
 * Null-tolerant helpers: a null string counts as empty, and a null list counts as size zero.
 */
package com.dortefen.car.youxin.utils;

import java.util.List;

/**
 * 优信详情页用的字符串/列表判断。
 */
public class StringUtils {

    /**
     * null 或 "" 为空。
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 列表长度，null 记为 0。
     */
    public static int listSize(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
