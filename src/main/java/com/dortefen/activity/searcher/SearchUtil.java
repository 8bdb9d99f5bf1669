package com.dortefen.activity.searcher;

import java.util.List;

/**
 * Helpers of the classic search page.
 */
public class SearchUtil {

    /**
     * The params of a brand (pinpai) action log: where it showed ("history" / "nohistory"), then
     * the brand's track values in order (a missing track gives the first value alone).
     */
    public static String[] makeActionParams(String source, List<?> track) {
        int size = track == null ? 0 : track.size();
        String[] params = new String[size + 1];
        params[0] = source;
        for (int i = 0; i < size; i++) {
            Object value = track.get(i);
            params[i + 1] = value == null ? "" : String.valueOf(value);
        }
        return params;
    }
}
