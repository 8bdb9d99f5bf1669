/*
 * Posts a BEGIN state on the Rx bus, then starts ForceUpgradeApkService with the package URL under
 * the "apkurl" extra. The bus post happens before the service start is requested.
 */
package com.dortefen.forceupgrade;

import android.content.Context;
import android.content.Intent;

import com.dortefen.rx.RxDataManager;

/**
 * 强制升级：开始下载新安装包（下载由 ForceUpgradeApkService 经 UpgradeManager 完成）
 */
public class ForceUpgradeManager {

    public static void startUpgrade(Context context, String appUrl) {
        RxDataManager.getBus().post(new UpdateState(UpdateState.StateBean.BEGIN));
        Intent intent = new Intent(context, ForceUpgradeApkService.class);
        intent.putExtra("apkurl", appUrl);
        context.startService(intent);
    }
}
