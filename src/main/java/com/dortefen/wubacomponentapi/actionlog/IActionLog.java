package com.dortefen.wubacomponentapi.actionlog;

import android.content.Context;

import java.util.HashMap;

/**
 * The host's action log as the components (share) receive it.
 */
public interface IActionLog {
    void writeWebActionLog(Context context, String tagName, String actionPage, String category,
                           String name, String value);

    void writeActionLog(Context context, String tag, String pageType, String cate,
                        String action, HashMap<String, Object> map, String... lists);
}
