package com.dortefen.commons.wlog.atom;

import java.util.ArrayDeque;

/**
 * Pool of {@link WString}s, so logging does not make a new object each line.
 */
public class WStringPool {
    private static final int MAX = 16;
    private static final WStringPool INSTANCE = new WStringPool();
    private final ArrayDeque<WString> mPool = new ArrayDeque<>();

    public static WStringPool getInstance() {
        return INSTANCE;
    }

    public synchronized WString take() {
        WString s = mPool.poll();
        if (s == null) {
            s = new WString();
        }
        s.reset();
        return s;
    }

    public synchronized void give(WString s) {
        if (s != null && mPool.size() < MAX) {
            mPool.push(s);
        }
    }
}
