/*
 * Host callback that receives RN runtime errors together with a context.
 */
package com.dortefen.rn.debug;

import android.content.Context;

/**
 * RN运行中异常的处理器，由宿主创建（上报、提示等）
 */
public interface WubaRNExceptionHandler {
    void handleException(Context context, Throwable e);
}
