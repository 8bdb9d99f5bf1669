// Stand-in for the maker's video SDK (com.wbvideo.recorder.video.Clip): one recorded clip: its file and length (ms).
package com.wbvideo.recorder.video;

public class Clip {

    private final String path;
    private final long duration;

    public Clip(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }
}
