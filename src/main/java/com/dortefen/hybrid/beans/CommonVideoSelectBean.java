/*
 * Holds the video_selector call, which picks one album video, compresses it to dpi and uploads it
 * using the storage url, bucket, app id and signing server.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * video_selector：选一个相册视频，压缩后上传
 * {callback, dpi(360P|480P|540p), wosurl, bucket, appid, signServer, minDuration, maxDuration(毫秒)}
 */
public class CommonVideoSelectBean extends ActionBean {

    public String callback;
    public String dpi;
    public String wosurl;
    public String bucket;
    public String appid;
    public String signServer;
    /**
     * Both minDuration and maxDuration are in milliseconds.
     */
    public long minDuration;
    public long maxDuration;

    public CommonVideoSelectBean(String action) {
        super(action);
    }

    @Override
    public String help() {
        return "video_selector: {callback, dpi, wosurl, bucket, appid, signServer, minDuration, maxDuration}";
    }
}
