/*
 * Holds the parsed fields of the video_ad web action on top of ActionBean. isPlay splits play
 * requests from everything else, and help returns the accepted parameter summary.
 */
package com.dortefen.hybrid.ttsdk;

import com.dortefen.android.web.parse.ActionBean;

/**
 * video_ad：激励视频广告。type为"play"时直接播放，否则只预加载
 */
public class VideoAdBean extends ActionBean {

    private static final String TYPE_PLAY = "play";

    public String type;
    public String callback;
    public String name;
    public int amount;
    public String codeId;
    public String extraData;
    public String trackCallback;
    public String videoPlayTag;

    public VideoAdBean(String action) {
        super(action);
    }

    /**
     * The check is case-sensitive and null-safe: a null type or "Play" counts as preload.
     */
    public boolean isPlay() {
        return TYPE_PLAY.equals(type);
    }

    @Override
    public String help() {
        return "video_ad: {type: play|preload, code_id, name, amount, data, callback, trackCallback}";
    }
}
