/*
 * Process-wide singleton that runs the update check after startup and handles the app's exit
 * paths. executeAfterNetSet stores the context and application, then checks for an update only
 * when a stored pre-update version string is non-empty and WubaSetting.CLIENT_UPDATE_IO is on.
 * exitDialog shows a confirmation dialog, and its positive button logs the exit, runs
 * exitClientProcess, clears the saved external start-up URI and wipes the house ad preferences.
 * exitToDesk sends the task to the background instead. clearExitData performs a similar reset
 * without finishing anything. mContext is shared state that each entry point overwrites, so
 * checkApkUpdate uses whichever context was set last.
 */
package com.dortefen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dortefen.actionlog.OpenClientService;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.launch.thirdparty.ThirdPartyActivityLifecycleCallbacks;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.home.activity.HomeActivity;
import com.dortefen.htmlcache.CacheFileUtils;
import com.dortefen.utils.BusinessUtil;
import com.dortefen.utils.DistributeJumpUtil;
import com.dortefen.utils.WubaPersistentUtils;
import com.dortefen.views.QuitDialogContentView;
import com.dortefen.views.WubaDialog;

/**
 * 启动后检查更新与退出流程管理
 */
public class ManageInitAndExit {

    private static final String KEY_TAG = LogUtil.makeKeyLogTag(ManageInitAndExit.class);

    private static final String TAG = "ManageInitAndExit";

    /**
     * Created lazily by getInstance and kept for the life of the process; because it holds the
     * last Context passed in, the static-field-leak lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static ManageInitAndExit instance;

    /**
     * Set by exitDialog and handed to exitClientProcess on confirm, which calls its
     * handleCheckBox.
     */
    private QuitDialogContentView quitContentView;

    private Application mApplication;

    private Context mContext;

    public static ManageInitAndExit getInstance() {
        if (instance == null) {
            instance = new ManageInitAndExit();
        }
        return instance;
    }

    public void executeAfterNetSet(Context context, Application application) {
        this.mContext = context;
        this.mApplication = application;

        // An empty stored pre-update version ends the method here, so no update check runs even
        // when CLIENT_UPDATE_IO is true.
        if (TextUtils.isEmpty(WubaPersistentUtils.getPreUpdateApkVersionNumber(context))) {
            return;
        }

        if (WubaSetting.CLIENT_UPDATE_IO) {
            checkApkUpdate();
        }
    }

    /*
     * 退出
     */
    public void exitDialog(Context context) {
        mContext = context;
        // A new content view is built for each dialog, so checkbox state from an earlier dialog is
        // not reused.
        quitContentView = new QuitDialogContentView(mContext);
        WubaDialog.Builder builder = new WubaDialog.Builder(mContext);
        builder.setTitle("提示")
                .setContentView(quitContentView)
                .setPositiveButton(com.dortefen.mainframe.R.string.quit_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Both logs are written before exitClientProcess, which may finish
                        // HomeActivity.
                        ActionLogUtils.writeActionLogNC(mContext, "exit", "start");
                        ActionLogUtils.writeActionLogNC(mContext, "visitapp", "exit");
                        exitClientProcess(mContext, quitContentView);
                        // Overwrites the stored external start-up URI so it is not reused after
                        // exit.
                        DistributeJumpUtil.saveExternalStartUpUri("");//退出时清空
                        clearHouseAdTrace(mContext);
                        dialog.dismiss();
                    }
                }).setNegativeButton(com.dortefen.mainframe.R.string.quit_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActionLogUtils.writeActionLogNC(mContext, "exit", "cancel");
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        // Touching outside the dialog does not dismiss it, so the buttons decide the outcome.
        dialog.setCanceledOnTouchOutside(false);
        // "confirm" is logged when the dialog appears, while "start" and "cancel" record the
        // user's choice.
        ActionLogUtils.writeActionLogNC(mContext, "exit", "confirm");
        dialog.show();
    }

    /*
     * 最小化退出
     */
    public void exitToDesk(Context context) {
        ActionLogUtils.writeActionLog(context, "exit", "start", "-");
        try {
            // Clears third-party redirect tracking before the app leaves the foreground.
            ThirdPartyActivityLifecycleCallbacks.getInstance().reset();
            if (context instanceof Activity) {
                // moveTaskToBack returns false when the task could not be moved, and in that case
                // the activity is finished. A non-Activity context only gets the log and the
                // reset.
                if (!((Activity) context).moveTaskToBack(true)) {
                    ((Activity) context).finish();
                }
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }
    }

    /*
     * 退出操作
     */
    public void clearExitData(Context context) {
        // The browser temp cache is cleared only when the data directory is known.
        if (!TextUtils.isEmpty(AppCommonInfo.sDatadir)) {
            //浏览器缓存
            CacheFileUtils.clearTempCache();
        }
        // Zeroes the stored leave count, reminder push time and last leave time.
        WubaPersistentUtils.saveLastLeaveAgentNum(context, 0);
        WubaPersistentUtils.saveRemainderPushTime(context, 0);
        WubaPersistentUtils.saveLastLeaveTime(context, 0L);
        clearHouseAdTrace(context);
    }

    /*
    * 退出操作
    */
    public void exitClientProcess(Context context, QuitDialogContentView quitContentView) {
        mContext = context;
        // Unlike clearExitData, this clears the temp cache without checking the data directory,
        // resets OpenClientService status and leaves the house ad preferences alone, because
        // exitDialog clears those separately.
        OpenClientService.reSetStatus(context);
        //浏览器缓存
        CacheFileUtils.clearTempCache();
        WubaPersistentUtils.saveLastLeaveAgentNum(mContext, 0);
        WubaPersistentUtils.saveRemainderPushTime(mContext, 0);
        WubaPersistentUtils.saveLastLeaveTime(mContext, 0L);

        if (quitContentView != null) {
            quitContentView.handleCheckBox();
        }
        LOGGER.i(KEY_TAG, "LogSendCounting", "APP退出发送日志到服务器");

        // Per the log line above, this schedules sending action logs to the server as the app
        // exits.
        ActionLogUtils.startSingleAlarmObserv(mContext);
        // Only a HomeActivity context is finished here. Other contexts are left running.
        if (context instanceof HomeActivity) {
            ((HomeActivity) context).performFinish();
        }
    }

    /*
     * 检测更新
     */
    private void checkApkUpdate() {
        // Returns if no context was stored, for example when executeAfterNetSet was given null.
        if (mContext == null) return;
        LOGGER.d("update", "check if need to update");
        BusinessUtil.checkIsUpdate(mContext, false, false);
    }


    /**
     * 清除房屋 Ad的历史记录
     */
    private void clearHouseAdTrace(Context context) {
        // commit writes synchronously, so the cleared preferences are on disk before exit
        // continues.
        SharedPreferences sp = context.getSharedPreferences("house_list_ad", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }
}
