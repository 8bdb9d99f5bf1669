/*
 * Builds the video statistics parameter string. It is a fastjson object holding fixed flag and pid
 * values, the app version code, the device IMEI and the caller's ids, serialised to JSON text.
 */
package com.dortefen.tribe.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.tribe.platformservice.appinfo.AppInfoUtils;
import com.dortefen.tribe.platformservice.collector.Collector;

public class VideoUtils {
    /**
     * 获取视频相关统计信息
     * @param ctx 上下文
     * @param userid 用户id
     * @param bl_infoid 帖子ID
     * @param pagetype 列表列表的页面类型
     * @param source 发帖或列表
     * @param videosouce 视频的种类状态
     * @param videotype 视频的展示状态
     * @return 返回的统计信息
     */
    public static String getVideoStatisticsParams(Context ctx, String userid, String bl_infoid, String pagetype, String source, String videosouce,
            String videotype) {
        JSONObject json = new JSONObject();
        try {
            json.put("flag", "buluo");
            json.put("pid", "1");
            json.put("version", DeviceInfoUtils.getAppVersionCode(ctx));
            json.put("userid", userid);
            json.put("imei", AppInfoUtils.getImei(ctx));
            json.put("bl_infoid", bl_infoid);
            json.put("pagetype", pagetype);
            // The arguments land under keys in this order: source goes to bl_videosource,
            // videosouce goes to bl_videotype, and videotype goes to bl_source.
            json.put("bl_videosource", source);
            json.put("bl_videotype", videosouce);
            json.put("bl_source", videotype);
            return JSONObject.toJSONString(json);
        } catch (JSONException e) {
            Collector.write("[detail]", VideoUtils.class, "get video statistics params failed");
        }
        return "";
    }
}
