/*
 * Tags click, exposure and supplementary action logs with a fixed content flag, then passes them
 * to the platform action-log service. If the params map holds a JSONObject under "json", that
 * object is changed in place, so the caller sees the added "neirong_flag" entry.
 */
package com.dortefen.tribe.platformservice.actionlog;

import android.content.Context;

import com.dortefen.platformservice.PlatFormServiceRegistry;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionLogUtils {
    /** 写点击，曝光及补充动作等日志
     *
     * @param context
     * @param pagetype  页面类型
     * @param action    动作
     * @param actionpage 落地页
     * @param params    参数
     * @param tag       标记 可不传
     */
    @Deprecated
    public static void writeActionLog(Context context, String pagetype, String action, String actionpage, HashMap<String,Object> params, String...tag){
        // A null map skips tagging but is still passed on to the service unchanged.
        if(params!=null){
            Object json = params.get("json");
            if(json instanceof JSONObject){
                JSONObject jsonObject = (JSONObject) json;
                try {
                    // put replaces any neirong_flag value the caller already set.
                    jsonObject.put("neirong_flag", "neirong,tribe_all,tribe");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        PlatFormServiceRegistry.getIActionLogService().writeActionLogWithMap(context,pagetype,action,actionpage,params,tag);
    }
}
