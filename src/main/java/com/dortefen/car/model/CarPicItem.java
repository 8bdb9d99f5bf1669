/*
 * Picture or video item that extends PicItem with a cover path, a duration, a size, a selection
 * flag and a camera template. The path and video-path accessors read and write fields declared in
 * PicItem. toString prints those inherited fields alongside the ones added here, so it shows the
 * whole item state.
 */
package com.dortefen.car.model;

import com.dortefen.car.hybrid.beans.CameraTemplateNewMode;

public class CarPicItem extends PicItem {

    /**
     * Passes the edit path and state straight to PicItem. Every field added here starts at its
     * default: null, 0 or false.
     */
    public CarPicItem(String editPath, int state) {
        super(editPath, state);
    }

    /**
     * 视频封面图path
     */
    private String videoCoverPath;

    /**
     * video duration
     */
    private long duration;
    private int width;
    private int height;
    private CameraTemplateNewMode templateNewMode;

    public CameraTemplateNewMode getTemplateNewMode() {
        return templateNewMode;
    }

    public void setTemplateNewMode(CameraTemplateNewMode templateNewMode) {
        this.templateNewMode = templateNewMode;
    }

    /**
     * Public flag that is read and written directly, with no accessor.
     */
    public boolean isSelected;

    public String getVideoCoverPath() {
        return videoCoverPath;
    }

    public void setVideoCoverPath(String videoCoverPath) {
        this.videoCoverPath = videoCoverPath;
    }

    /**
     * Works on the path field inherited from PicItem; no separate copy is kept here.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Uses PicItem's videoPath, so setVideoPath changes the value that toString prints as
     * videoPath.
     */
    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Width and height are stored as given. Nothing checks them against each other or against
     * zero.
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "CarPicItem{" +
                "videoCoverPath='" + videoCoverPath + '\'' +
                ", duration=" + duration +
                ", width=" + width +
                ", height=" + height +
                ", templateNewMode=" + templateNewMode +
                ", isSelected=" + isSelected +
                ", itemType=" + itemType +
                ", editPath='" + editPath + '\'' +
                ", path='" + path + '\'' +
                ", serverPath='" + serverPath + '\'' +
                ", state=" + state +
                ", fromType=" + fromType +
                ", videoPath='" + videoPath + '\'' +
                ", videoServerPath='" + videoServerPath + '\'' +
                ", requestCount=" + requestCount +
                ", code='" + code + '\'' +
                ", precision='" + precision + '\'' +
                ", type='" + type + '\'' +
                ", processStatus='" + processStatus + '\'' +
                ", position='" + position + '\'' +
                '}';
    }

}
