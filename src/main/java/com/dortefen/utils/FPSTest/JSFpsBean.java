package com.dortefen.utils.FPSTest;

/** One JS frame-rate sample of the FPS overlay, with the time it was taken. */
public class JSFpsBean {
    public final String fps;
    public final long time;

    public JSFpsBean(String fps) {
        this.fps = fps;
        this.time = System.currentTimeMillis();
    }
}
