package com.dortefen.commons.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * String helpers of the common libraries.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Empty, blank or the text "null".
     */
    public static boolean isEmptyNull(String str) {
        return isEmpty(str) || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * Null becomes "".
     */
    public static String nvl(String str) {
        return str == null ? "" : str;
    }

    /**
     * Upper-case first letter of a pinyin/latin string, "#" when it does not start with a letter.
     */
    public static String getAlpha(String str) {
        if (str == null || str.trim().length() == 0) {
            return "#";
        }
        char c = str.trim().substring(0, 1).charAt(0);
        if (String.valueOf(c).matches("[A-Za-z]")) {
            return String.valueOf(c).toUpperCase(Locale.US);
        }
        return "#";
    }

    /**
     * First letter of a pinyin/latin string, upper-case or as written, "#" when it does not start
     * with a letter.
     */
    public static String getAlpha(String str, boolean upperCase) {
        String alpha = getAlpha(str);
        return upperCase || "#".equals(alpha) ? alpha : str.trim().substring(0, 1);
    }

    /**
     * Length in bytes where a non-ASCII character counts 2.
     */
    public static int getStrByteLen(String str) {
        if (str == null) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            len += str.charAt(i) < 0x80 ? 1 : 2;
        }
        return len;
    }

    /**
     * The first {@code len} characters of {@code str} (the whole string when shorter).
     */
    public static String getStr(String str, int len) {
        if (str == null) {
            return null;
        }
        if (len < 0 || len >= str.length()) {
            return str;
        }
        return str.substring(0, len);
    }

    public static String getStr(String str, Integer len) {
        return getStr(str, len == null ? -1 : len.intValue());
    }

    public static String getNowTimeString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static int listSize(Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    public static boolean isContainSpace(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (Character.isWhitespace(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A random number below {@code max}, as text.
     */
    public static String getRandom(int max) {
        return String.valueOf(new Random().nextInt(max <= 0 ? 1 : max));
    }

    public static String Bytes2HexString(byte[] b, boolean upperCase) {
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte value : b) {
            String hex = Integer.toHexString(value & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        String ret = sb.toString();
        return upperCase ? ret.toUpperCase(Locale.US) : ret;
    }

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }
}
