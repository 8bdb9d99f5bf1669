/*
 * Each argument, the varargs array included, goes unchanged to
 * ActionLogUtils.writeActionLogWithMap. No checks or defaults are added, so ActionLogUtils alone
 * decides how nulls are handled.
 */
package com.dortefen.platformserviceimp;

import android.content.Context;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.platformservice.IActionLogService;

import java.util.HashMap;

/**
 * Module action logs go to the host's action log.
 */
public class ActionLogServiceImpl implements IActionLogService {

    @Override
    public void writeActionLogWithMap(Context context, String pageType, String actionType, String cate,
                                      HashMap<String, Object> map, String... params) {
        ActionLogUtils.writeActionLogWithMap(context, pageType, actionType, cate, map, params);
    }
}
