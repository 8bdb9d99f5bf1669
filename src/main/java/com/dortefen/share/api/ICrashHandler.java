/*
 * Receives mini-program parse exceptions so the host can report them.
 */
package com.dortefen.share.api;

import com.dortefen.share.minipro.MiniProParseException;

/**
 * 分享组件捕获的异常交给宿主上报
 */
public interface ICrashHandler {
    void handleCrash(MiniProParseException e);
}
