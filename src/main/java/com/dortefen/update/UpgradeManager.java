/*
 * Turns three local broadcasts into update dialogs. A show request that carries an ApkUpdateBean
 * builds a normal or a forced dialog. A download-finished signal makes the current dialog's
 * positive button clickable. A background-download signal offers an install prompt at most once
 * per 24 hours. Callers must call registReceiver before the broadcasts arrive and unregistReceiver
 * when done. mUpdateDialog is shared: each show path replaces it, and the receiver reads it.
 * Accepting a dialog starts UpgradeApkService with work_style 2.
 */
package com.dortefen.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.AppVersionUtil;
import com.dortefen.mainframe.R;
import com.dortefen.model.ApkUpdateBean;
import com.dortefen.service.UpgradeApkService;
import com.dortefen.utils.PrivatePreferencesUtils;
import com.dortefen.utils.WubaPersistentUtils;
import com.dortefen.views.UpdateDialog;

public class UpgradeManager {

    private static final String TAG = "UpgradeManager";

    private UpdateDialog mUpdateDialog;
    /**
     * One receiver instance is kept so that the same object passed to registerReceiver can later
     * be passed to unregisterReceiver.
     */
    private BroadcastReceiver mReceiver = new UpdateBroadcastReceiver();
    /**
     * Guards unregistReceiver, since Android's unregisterReceiver throws IllegalArgumentException
     * for a receiver that is not registered.
     */
    private boolean mRegisted;
    private Context mContext;
    /**
     * When true, normal (non-forced) updates are shown on every request instead of only for a
     * version newer than the one last prompted.
     */
    private boolean mAlwaysShow;

    public UpgradeManager(Context context, boolean alwaysShow) {
        mContext = context;
        mAlwaysShow = alwaysShow;
    }

    public void registReceiver() {
        LOGGER.d(TAG, "registReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("UPDATE_DIALOG_SHOW");
        filter.addAction("DOWNLOAD_SUCCESS");
        filter.addAction("DOWNLOAD_BACKGROUND_SUCCESS");
        // From Android 13 the flagged overload is used, and RECEIVER_NOT_EXPORTED limits delivery
        // of these actions to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
        mRegisted = true;
    }

    public void unregistReceiver() {
        if (mRegisted) {
            mContext.unregisterReceiver(mReceiver);
            mRegisted = false;
        }
    }

    private class UpdateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            LOGGER.d(TAG, action);

            if ("UPDATE_DIALOG_SHOW".equals(action)) {
                // Skips the request while a dialog is visible, so repeated broadcasts do not stack
                // dialogs.
                if(mUpdateDialog == null || !mUpdateDialog.isShowing()){
                    // 弹出升级提示dialog
                    ApkUpdateBean apkBody = (ApkUpdateBean) intent.getSerializableExtra("UPDATE_DIALOG_SHOW_DATA");
                    try {
                        showUpdateDialog(apkBody);
                    } catch (AppVersionUtil.VersionException e) {
                        // A VersionException from the version comparison is only logged, and no
                        // dialog appears for this request.
                        LOGGER.e(TAG, "showUpdateDialog err:", e);
                    }
                }

            } else if ("DOWNLOAD_SUCCESS".equals(action)) {
                // 下载完成
                if(mUpdateDialog != null) {
                    // Looks up the button on whichever dialog was built last; if no dialog exists
                    // yet, the broadcast has no effect.
                    final View button = mUpdateDialog.findViewById(R.id.positive_btn);
                    if(button != null) {
                        button.setClickable(true);
                    }
                }
            } else if ("DOWNLOAD_BACKGROUND_SUCCESS".equals(action)) {
                // 后台下载成功
                showWifiUpdateDialog(intent);
            }
        }
    };

    /**
     * 后台下载完成后弹出安装提示的dialog，每天最多一次
     *
     * @param intentd 后台下载成功的广播
     */
    private void showWifiUpdateDialog(final Intent intentd) {

        // The default of 0 lets the first call pass. The window is 86,400,000 ms, so a prompt
        // shown 10 hours (36,000,000 ms) ago makes this return.
        long preShowTime = PrivatePreferencesUtils.getLong(mContext, "showWifiUpdateDialogTime", 0);
        if(System.currentTimeMillis() - preShowTime < 24* 60 * 60 * 1000) {
            return;
        }

        mUpdateDialog = new UpdateDialog(mContext);

        // 优先从UPDATE_DIALOG_SHOW_DATA里面获取提示文案
        ApkUpdateBean apkupdate = (ApkUpdateBean)intentd.getSerializableExtra("UPDATE_DIALOG_SHOW_DATA");
        // The bean's text is used only when both the prompt and the version are present; otherwise
        // a generic title and the Wi-Fi prompt string are used.
        if (apkupdate != null && !TextUtils.isEmpty(apkupdate.getPromptText())
                && !TextUtils.isEmpty(apkupdate.getVersionnumber())) {
            mUpdateDialog.setTitle(String.format(
                            mContext.getResources().getString(R.string.update_dialog_version_propmt), apkupdate.getVersionnumber()));
            mUpdateDialog.setContent(apkupdate.getPromptText());
        } else {
            mUpdateDialog.setTitle("发现新版本");
            mUpdateDialog.setContent(mContext.getResources().getString(R.string.update_dialog_wifi_propmt));
        }
        mUpdateDialog.setCanceledOnTouchOutside(true);
        mUpdateDialog.setPositiveButton(mContext.getString(R.string.update_dialog_setup),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, UpgradeApkService.class);
                        // Copies every extra of the background-success broadcast so the service
                        // receives the download details, then sets work_style 2.
                        intent.putExtras(intentd);
                        intent.putExtra("work_style", 2);
                        // 开启service
                        try {
                        	// A failure to start the service is swallowed, and the dialog is
                        	// dismissed anyway.
                        	mContext.startService(intent);
                        } catch (Exception e) {
                        }
                        dialog.dismiss();

                    }
                });
        mUpdateDialog.setCloseClick(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The time is stored before showing, so the 24-hour window counts from display, whether or
        // not the user installs.
        PrivatePreferencesUtils.saveLong(mContext, "showWifiUpdateDialogTime", System.currentTimeMillis());
        mUpdateDialog.show();

        // 写actionlog
        String version = "";
        // For the log, the version comes from the bean if present, else from the stored pre-update
        // version. Action type 0 marks this prompt, against 1 for the show-request dialog.
        if (apkupdate != null) {
            version = apkupdate.getVersionnumber();
        } else {
            version = WubaPersistentUtils.getPreUpdateApkVersionNumber(mContext);
        }
        writeUpdateShowLog(version, 0);
    }

    /** UpdateBody, 格式化之后的更新信息 */
    private void showUpdateDialog(ApkUpdateBean apkUpdateBody) throws AppVersionUtil.VersionException {

        // Each request builds a fresh dialog and replaces the field, so later DOWNLOAD_SUCCESS
        // broadcasts act on this one.
        mUpdateDialog = new UpdateDialog(mContext);
        mUpdateDialog.setTitle(String.format(
                mContext.getResources().getString(R.string.update_dialog_version_propmt),
                apkUpdateBody.getVersionnumber()));
        mUpdateDialog.setContent(apkUpdateBody.getPromptText());

        // isForce is parsed as an integer: 0 gives a normal dialog and 1 a forced one. Any other
        // value leaves the dialog built but never shown.
        if (Integer.parseInt(apkUpdateBody.getIsForce()) == 0) {
            // 普通的自动升级
            setUpNormalUpdateDialog(mUpdateDialog, apkUpdateBody, mAlwaysShow);
        } else if (Integer.parseInt(apkUpdateBody.getIsForce()) == 1) {
            // 强制升级
            setUpForceUpdateDialog(mUpdateDialog, apkUpdateBody);
        }

        // The setup methods may decide not to show the dialog, so the log is written only when it
        // is actually visible.
        if (mUpdateDialog.isShowing()) {
            writeUpdateShowLog(apkUpdateBody.getVersionnumber(), 1);
        }
    }

    /** 强制升级 */
    private void setUpForceUpdateDialog(UpdateDialog mUpdateDialog, final ApkUpdateBean updateBody)
            throws AppVersionUtil.VersionException {
        mUpdateDialog.setPositiveButton(mContext.getString(R.string.update_dialog_update),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button does not dismiss the dialog. Together with the hidden close
                        // icon and setCancelable(false), the forced dialog stays on screen while
                        // the download runs.
                        doUpdate(updateBody.getPath(), updateBody.getMD5(), updateBody.getSkipCheck());
                    }
                });

        mUpdateDialog.hideClose(); //隐藏close图标按钮
        mUpdateDialog.setCancelable(false); //禁止点击back键 退出自动更新

        /**
         *  判断当前的版本号与现在的更新包版本号 若当前版本号低于更新包版本号 则进行自动更新
         *  否则什么也不做
         */
        if(AppVersionUtil.isNewerVersion(AppCommonInfo.sVersionCodeStr, updateBody.getVersionnumber())){
            // Example: running version 7.1.0 and bundle 7.2.0 should give a shown dialog. If the
            // bundle is not newer, the dialog is built but never shown, and no log is written.
            mUpdateDialog.show();
        }

    }

    /** 普通升级 */
    private void setUpNormalUpdateDialog(UpdateDialog mUpdateDialog, final ApkUpdateBean updateBody,
                                         boolean alwaysShow) throws AppVersionUtil.VersionException {
        mUpdateDialog.setPositiveButton(mContext.getString(R.string.update_dialog_update),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses before starting the download, so the normal dialog closes at
                        // once.
                        dialog.dismiss();
                        doUpdate(updateBody.getPath(), updateBody.getMD5(), updateBody.getSkipCheck());
                    }
                });

        mUpdateDialog.setCloseClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closing without updating records that a newer client exists; doUpdate clears the
                // same flag.
                dialog.dismiss();
                // 把更新标志位置为true
                WubaPersistentUtils.saveClientNewVersion(mContext, true);
            }
        });
        mUpdateDialog.setCanceledOnTouchOutside(true); //点击alert外面可以取消alert
        // alwaysShow skips the stored-version check entirely.
        if (alwaysShow) {
            mUpdateDialog.show();
        } else {
            // 只有更新包版本比上次提示过的版本新时才弹出，并记录该版本
            String updateVersion = WubaPersistentUtils.getUpdateApkVersionNumber(mContext);
            // An empty stored version (nothing prompted yet) always shows. The version is saved
            // before showing, so a dismissed prompt is not repeated for the same bundle.
            if (TextUtils.isEmpty(updateVersion)
                    || AppVersionUtil.isNewerVersion(updateVersion, updateBody.getVersionnumber())) {
                WubaPersistentUtils.saveUpdateApkVersionNumber(mContext, updateBody.getVersionnumber());
                mUpdateDialog.show();
            }
        }
    }

    /** 开始下载 */
    private void doUpdate(String apkPath, String md5, String skipCheck) {
        // With a null path, only a retry toast appears and no service starts; the new-version flag
        // is cleared in both branches.
        if (apkPath != null) {
            Toast toast = Toast.makeText(mContext, "开始下载中...，请稍等", Toast.LENGTH_SHORT);
            ShadowToast.show(toast);
            Intent intent = new Intent(mContext, UpgradeApkService.class);
            intent.putExtra("work_style", 2);
            intent.putExtra("apk_down_path", apkPath);
            intent.putExtra("md5", md5);
            intent.putExtra("skip_check", skipCheck);

            try {
            	// Start failures are swallowed, so the user sees the "downloading" toast even if
            	// the service never starts.
            	mContext.startService(intent);
            } catch (Exception e) {
            }
            WubaPersistentUtils.saveClientNewVersion(mContext, false);
        } else {
            Toast toast = Toast.makeText(mContext, "检查更新失败...，请重试", Toast.LENGTH_SHORT);
            ShadowToast.show(toast);
            WubaPersistentUtils.saveClientNewVersion(mContext, false);
        }
    }

    /**
     * 弹出更新的时候写actionLog
     */
    private void writeUpdateShowLog(String version, int actionType) {
        // Logs the running version, the prompted version and the action type as a string, then
        // calls startSingleAlarmObserv.
        ActionLogUtils.writeActionLogNC(mContext, "updatealert", "show",
                AppCommonInfo.sVersionCodeStr, version, actionType + "");
        ActionLogUtils.startSingleAlarmObserv(mContext);
    }

    public interface UpgradeCallback {
        /**
         * 更新dialog弹出后执行
         */
        public boolean onDialogShow();
    }

}
