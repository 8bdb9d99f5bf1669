package com.dortefen.utils;

import android.content.Context;

import com.dortefen.mainframe.R;

import java.util.HashMap;

/**
 * Texts the app keeps for its own use: the answers shown after phone feedback, by feedback flag
 * (array tel_feedback_success_texts, "flag|text" items; flags e and f are formats taking the city
 * name and a count).
 */
public class CacheUtils {

    public static HashMap<String, String> formatSucessData(Context context) {
        HashMap<String, String> texts = new HashMap<>();
        for (String item : context.getResources().getStringArray(R.array.tel_feedback_success_texts)) {
            int bar = item.indexOf('|');
            if (bar > 0) {
                texts.put(item.substring(0, bar), item.substring(bar + 1));
            }
        }
        return texts;
    }
}
