/*
 * Abstract base Handler for RN modules that passes its Looper on to WubaHandler.
 */
package com.dortefen.rn.views;

import android.os.Looper;

import com.dortefen.baseui.WubaHandler;

/**
 * RN模块用的Handler：所属页面结束后不再处理消息
 */
public abstract class WubaRNHandler extends WubaHandler {

    public WubaRNHandler(Looper looper) {
        super(looper);
    }
}
