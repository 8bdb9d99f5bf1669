/*
 * Forwards an update check to UpgradeApkService.checkIsUpdate, passing the toast and forced-dialog
 * flags through unchanged.
 */
package com.dortefen.utils;

import android.content.Context;

import com.dortefen.service.UpgradeApkService;

/**
 * 业务工具：检查新版本交给升级服务
 */
public class BusinessUtil {

    /**
     * @param isShowToast 检查结果是否提示
     * @param forceShowDialog true 时有新版本一定弹框（手动检查）
     */
    public static void checkIsUpdate(Context context, boolean isShowToast, boolean forceShowDialog) {
        UpgradeApkService.checkIsUpdate(context, isShowToast, forceShowDialog);
    }
}
