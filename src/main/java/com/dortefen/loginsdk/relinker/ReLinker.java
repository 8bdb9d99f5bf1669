/*
 * Loads a native library by plain name through System.loadLibrary, e.g. "foo" resolves to
 * libfoo.so; context and version appear only in the debug log.
 */
package com.dortefen.loginsdk.relinker;

import android.content.Context;

import com.dortefen.loginsdk.log.LOGGER;

/**
 * 加载登录SDK的native库；库不在本机时抛出UnsatisfiedLinkError，由调用方处理
 */
public final class ReLinker {
    private ReLinker() {
    }

    public static void loadLibrary(Context context, String library, String version) {
        LOGGER.d("ReLinker", "loadLibrary " + library + " " + version);
        System.loadLibrary(library);
    }
}
