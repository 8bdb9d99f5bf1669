package com.dortefen.imsg.chat.bean;

/**
 * Short-video bubble: the video, its thumbnail (remote, local and size), length in seconds and
 * upload progress in percent.
 */
public class VideoMessage extends ChatBaseMessage {
    public String url;
    public String thumbnailUrl;
    public String thumbnailLocalUrl;
    public int thumbnailWidth;
    public int thumbnailHeight;
    public int duration;
    public int sendProgress;

    public VideoMessage() {
        super("video");
    }
}
