/*
 * Returns one Gson that is built lazily and shared by every caller.
 */
package com.dortefen.car.youxin.gloabal;

import com.google.gson.Gson;

/**
 * 优信详情各处共用的一个 Gson。
 */
public class U2Gson {
    private static volatile Gson sGson;

    public static Gson getInstance() {
        if (sGson == null) {
            synchronized (U2Gson.class) {
                // This check runs again under the lock, so two threads that race past the first
                // check still build only one Gson.
                if (sGson == null) {
                    sGson = new Gson();
                }
            }
        }
        return sGson;
    }
}
