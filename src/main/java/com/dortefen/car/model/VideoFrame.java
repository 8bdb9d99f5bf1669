package com.dortefen.car.model;

/**
 * A frame picture taken from a recorded video, offered as the video's cover.
 */
public class VideoFrame implements CarBaseType {
    private String path;
    private boolean selected;

    public VideoFrame(String path, boolean selected) {
        this.path = path;
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
