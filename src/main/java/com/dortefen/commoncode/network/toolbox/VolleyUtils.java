package com.dortefen.commoncode.network.toolbox;

import org.apache.http.NameValuePair;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameter helpers.
 */
public class VolleyUtils {

    /**
     * The pairs as a map in their order; null entries are skipped.
     */
    public static Map<String, String> pairToMap(NameValuePair[] pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        if (pairs != null) {
            for (NameValuePair p : pairs) {
                if (p != null && p.getName() != null) {
                    map.put(p.getName(), p.getValue());
                }
            }
        }
        return map;
    }
}
