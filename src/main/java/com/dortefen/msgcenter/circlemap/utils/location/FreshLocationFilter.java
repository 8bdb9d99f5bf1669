/*
 * Keeps the time of the last fix it let through between calls, so each location stream needs its
 * own instance.
 */
package com.dortefen.msgcenter.circlemap.utils.location;

import rx.functions.Func1;

/**
 * 连续定位的过滤：只放过比上一次放过的更新的定位（定位SDK会重复给出同一个缓存的位置），
 * 没有坐标的（0,0）不放过。
 */
public class FreshLocationFilter implements Func1<Position, Boolean> {

    /**
     * Long.MIN_VALUE lets the first real fix through, even one with time 0.
     */
    private long mLastTime = Long.MIN_VALUE;

    @Override
    public Boolean call(Position position) {
        if (position == null || (position.getLan() == 0 && position.getLon() == 0)) {
            return false;
        }
        if (position.getTime() <= mLastTime) {
            return false;
        }
        mLastTime = position.getTime();
        return true;
    }
}
