// Stand-in for the maker's video SDK (com.wbvideo.core.recorder.BaseFrame): one recorded frame: size, time stamp
// (ms) and pixels.
package com.wbvideo.core.recorder;

public class BaseFrame {

    public final int width;
    public final int height;
    public final long timestamp;
    public final byte[] data;

    public BaseFrame(int width, int height, long timestamp, byte[] data) {
        this.width = width;
        this.height = height;
        this.timestamp = timestamp;
        this.data = data;
    }
}
