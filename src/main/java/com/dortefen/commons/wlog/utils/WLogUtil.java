/*
 * Turns logged values into readable text. objectToString expands bundles and collections by
 * calling itself on each value, hands arrays to java.util.Arrays, and falls back to String.valueOf
 * for everything else. newLine gives the separator that the formatters append between lines.
 */
package com.dortefen.commons.wlog.utils;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Collection;

/**
 * Text helpers of the log formatters.
 */
public class WLogUtil {

    /**
     * Always a single \n, whatever the platform's line separator is.
     */
    public static String newLine() {
        return "\n";
    }

    /**
     * Readable text of a logged value: arrays and collections element by element, bundles as
     * key : value lists.
     */
    public static String objectToString(Object o) {
        // A null value yields the text "null" instead of throwing.
        if (o == null) {
            return "null";
        }
        if (o instanceof Bundle) {
            Bundle b = (Bundle) o;
            StringBuilder sb = new StringBuilder("{");
            int i = 0;
            // Each value goes through objectToString again, so a bundle holding a list is expanded
            // too; for example, key a holding [1, 2] gives {a : [1, 2]}.
            for (String key : b.keySet()) {
                // i counts the entries, so the separator is written before every entry except the
                // first.
                if (i++ > 0) {
                    sb.append(", ");
                }
                sb.append(key).append(" : ").append(objectToString(b.get(key)));
            }
            return sb.append("}").toString();
        }
        // deepToString prints nested arrays element by element; for example, an Integer[][] of
        // {{1},{2}} gives [[1], [2]].
        if (o instanceof Object[]) {
            return Arrays.deepToString((Object[]) o);
        }
        // Each primitive array type needs its own Arrays.toString overload, because an int[] is
        // not an Object[].
        if (o instanceof int[]) {
            return Arrays.toString((int[]) o);
        }
        if (o instanceof long[]) {
            return Arrays.toString((long[]) o);
        }
        if (o instanceof byte[]) {
            return Arrays.toString((byte[]) o);
        }
        if (o instanceof boolean[]) {
            return Arrays.toString((boolean[]) o);
        }
        if (o instanceof float[]) {
            return Arrays.toString((float[]) o);
        }
        if (o instanceof double[]) {
            return Arrays.toString((double[]) o);
        }
        if (o instanceof Collection) {
            StringBuilder sb = new StringBuilder("[");
            int i = 0;
            // Elements are converted recursively, so a list of bundles prints each bundle as key :
            // value pairs.
            for (Object e : (Collection<?>) o) {
                if (i++ > 0) {
                    sb.append(", ");
                }
                sb.append(objectToString(e));
            }
            return sb.append("]").toString();
        }
        return String.valueOf(o);
    }
}
