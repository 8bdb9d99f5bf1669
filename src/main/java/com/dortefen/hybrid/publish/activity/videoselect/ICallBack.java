/*
 * Single callback through which the video picker passes on the VideoItem the user chose.
 */
package com.dortefen.hybrid.publish.activity.videoselect;

/**
 * 视频选择页的宿主：选中视频后进入上传
 */
public interface ICallBack {
    void uploadVideo(VideoItem item);
}
