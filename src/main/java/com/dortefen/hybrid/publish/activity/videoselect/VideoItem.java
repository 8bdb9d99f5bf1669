/*
 * Plain serializable record that query fills in for each media-store row.
 */
package com.dortefen.hybrid.publish.activity.videoselect;

import java.io.Serializable;

/**
 * 相册中的一个视频：文件路径、标题和时长（毫秒）
 */
public class VideoItem implements Serializable {
    public String videoPath;
    public String title;
    public long duration;
}
