package com.dortefen.car.database;

import java.io.Serializable;

/**
 * One picture or video of the phone's albums as the car publish album shows it: the file (for a
 * video its cover picture), the video file and length in ms, and the photo slot it fills.
 */
public class MediaItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String path;
    private String videoPath;
    private String videoCoverPath;
    private long duration;
    private String position;
    /** where the item came from: 1 = just taken with the camera, 0 = the phone's albums */
    public int from;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoCoverPath() {
        return videoCoverPath;
    }

    public void setVideoCoverPath(String videoCoverPath) {
        this.videoCoverPath = videoCoverPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
