package com.dortefen.commons.deviceinfo;

import java.util.UUID;

/**
 * Random ids.
 */
public class UUIDUtils {

    /**
     * A random hex id of the given length (at most 32).
     */
    public static String getUUID(int length) {
        String id = UUID.randomUUID().toString().replace("-", "");
        return length > 0 && length < id.length() ? id.substring(0, length) : id;
    }
}
