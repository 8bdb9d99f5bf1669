package com.dortefen.car.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Action logs of the car detail page.
 */
public class DetailActionLogUtils {

    /**
     * Logs a tap on the detail page's phone button, with the page's sidDict when it has one.
     */
    public static void phoneClickActionLog(HashMap<String, String> resultAttrs, Context context) {
        HashMap<String, Object> extra = new HashMap<>();
        if (resultAttrs != null && !TextUtils.isEmpty(resultAttrs.get("sidDict"))) {
            extra.put("sidDict", resultAttrs.get("sidDict"));
        }
        CarActionLogUtils.writeActionLog(context, "detail", "phoneclick", "", "", extra);
    }
}
