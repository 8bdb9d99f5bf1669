/*
 * Lets modules write an action log with page type, action type, category, map fields and params.
 */
package com.dortefen.platformservice;

import android.content.Context;

import java.util.HashMap;

public interface IActionLogService {
    void writeActionLogWithMap(Context context, String pageType, String actionType, String cate,
                               HashMap<String, Object> map, String... params);
}
