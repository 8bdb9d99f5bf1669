/*
 * Immutable: all three fields are final and set once in the constructor.
 */
package com.dortefen.msgcenter.circlemap.utils.location;

/**
 * 一次定位的结果：纬度、经度和定位的时间（毫秒）。
 */
public class Position {

    private final double lan;
    private final double lon;
    private final long time;

    public Position(double lan, double lon, long time) {
        this.lan = lan;
        this.lon = lon;
        this.time = time;
    }

    /** 纬度 */
    public double getLan() {
        return lan;
    }

    /** 经度 */
    public double getLon() {
        return lon;
    }

    /**
     * FreshLocationFilter lets a position through only when this time is later than the last one
     * it passed.
     */
    public long getTime() {
        return time;
    }
}
