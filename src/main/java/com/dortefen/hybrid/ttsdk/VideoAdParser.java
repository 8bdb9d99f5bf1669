/*
 * Copies the JSON fields of a video_ad action into a VideoAdBean; since opt methods are used,
 * missing keys come through as empty strings, and a missing amount as 0.
 */
package com.dortefen.hybrid.ttsdk;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class VideoAdParser extends WebActionParser<VideoAdBean> {

    /**
     * Given to every parsed bean as its action name.
     */
    public static String ACTION = "video_ad";

    @Override
    public VideoAdBean parseWebjson(JSONObject jsonObject) throws Exception {
        VideoAdBean videoAdBean = new VideoAdBean(ACTION);
        videoAdBean.type = jsonObject.optString("type");
        videoAdBean.callback = jsonObject.optString("callback");
        videoAdBean.name = jsonObject.optString("name");
        videoAdBean.amount = jsonObject.optInt("amount");
        videoAdBean.codeId = jsonObject.optString("code_id");
        videoAdBean.extraData = jsonObject.optString("data");
        videoAdBean.trackCallback = jsonObject.optString("trackCallback");
        return videoAdBean;
    }

}
