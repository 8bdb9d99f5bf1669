/*
 * Sends page jumps to the platform jump service and reads jump protocol parameters back from an
 * Intent. A jump with a null context or a null uri is not attempted; both values are recorded
 * through Collector instead.
 */
package com.dortefen.tribe.platformservice.jump;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.tribe.platformservice.collector.Collector;

/**
 * Description: 页面跳转管理器，通过此跳转界面
 */
public class PageTransferManager {

    public static void jump(Context context, Uri uri) {
        if (context != null && uri != null) {
            PlatFormServiceRegistry.getIJumpService().jump(context, uri);
        } else {
            // String.valueOf writes "null" for a missing value, so the record shows which of the
            // two arguments was absent.
            Collector.write("[all]",
                    PageTransferManager.class,
                    "跳转失败: " + "context=" + String.valueOf(context)
                            + ", uri=" + String.valueOf(uri));
        }
    }
    /**
     * 从Intent中获取跳转协议参数
     */
    public static String getProtocol(Intent intent) {
        return PlatFormServiceRegistry.getIJumpService().getParamsFromIntent(intent);
    }
}
