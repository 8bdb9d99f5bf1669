package com.dortefen.hybrid.publish.activity.videoselect;

import java.io.Serializable;

/**
 * 相册中的一个视频：文件路径和时长（毫秒）
 */
public class VideoItem implements Serializable {
    public String videoPath;
    public long duration;
}
