package com.dortefen.car.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.actionlog.client.ActionLogUtils;

import java.util.HashMap;

/**
 * Writes the car trade line's action logs through the app's action log client; the info id (or
 * tag) rides in the extra map as "infoid".
 */
public class ActionLogController {

    private static final ActionLogController INSTANCE = new ActionLogController();

    public static ActionLogController getInstance() {
        return INSTANCE;
    }

    public void writeActionLog(Context context, String page, String actionType, String cateId, String infoId,
                               HashMap<String, Object> extraMap, String... params) {
        HashMap<String, Object> map = extraMap == null ? new HashMap<String, Object>() : new HashMap<>(extraMap);
        if (!TextUtils.isEmpty(infoId)) {
            map.put("infoid", infoId);
        }
        ActionLogUtils.writeActionLogWithMap(context, page, actionType, cateId, map, params);
    }
}
