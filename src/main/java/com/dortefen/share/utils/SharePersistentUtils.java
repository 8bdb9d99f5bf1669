/*
 * Writes the flipchat switch through the IShareStorage the host registered with
 * WubaShareInitializer, and drops the write when no storage has been set.
 */
package com.dortefen.share.utils;

import android.content.Context;

import com.dortefen.share.api.IShareStorage;
import com.dortefen.share.api.WubaShareInitializer;

/**
 * 分享组件的持久化设置，存于宿主给的IShareStorage
 */
public final class SharePersistentUtils {
    private SharePersistentUtils() {
    }

    public static void saveFlipchatEnabled(Context context, boolean enabled) {
        IShareStorage storage = WubaShareInitializer.instance().getShareStorage();
        if (storage != null) {
            storage.saveFlipchatEnabled(enabled);
        }
    }
}
