/*
 * Stores recent-footprint records off the caller's thread. saveRecentFoot puts a RecentFootBean
 * into an explicit Intent for this service. onHandleIntent reads the bean back, passes it to the
 * foot DAO's addOrUpdateRecentFoot, and then records the current time as the footprint
 * last-modified time in preferences.
 */
package com.dortefen.service;

import android.content.Context;
import android.content.Intent;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.RecentFootBean;

public class SaveRecentFootService extends BaseIntentService {

    private static final String INFODATA = "infodata";
    private static final String TAG = "SaveRecentFootService";

    public SaveRecentFootService() {
        super("SaveFootHistoryService");
    }

    /**
     * 保存近期足迹记录
     * @param context
     * @param recentFootBean
     */
    public static void saveRecentFoot(Context context, RecentFootBean recentFootBean) {

        LOGGER.d(TAG, "saveRecent : " + recentFootBean.getListKey());
        startServiceToSave(context, recentFootBean);
    }

    private static void startServiceToSave(Context context, RecentFootBean recentFootBean) {

        LOGGER.d("Kurt", "start service to save");
        // A null context ends the call silently, and exceptions from startService are caught and
        // ignored, so the caller cannot tell whether the save was queued.
        if (context == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.dortefen.service.SaveRecentFootService");
        intent.putExtra(INFODATA, recentFootBean);

        try {
            context.startService(intent);
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate() {
        SplitInstallHelper.loadResources(this);
        super.onCreate();
        LOGGER.d(TAG, "SendlogService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent == null) {
            return;
        }

        RecentFootBean recentFootBean = null;
        try {
            // Catching Throwable covers a failed cast or deserialization; either case is logged
            // and leaves the bean null, which the next check turns into a no-op.
            recentFootBean = (RecentFootBean) intent.getSerializableExtra(INFODATA);
        } catch (Throwable th) {
            LOGGER.d(TAG, "Serializable error: ", th);
        }

        if (recentFootBean == null) {
            return;
        }

        LOGGER.d("Kurt", "onHandleIntent: listKey = " + recentFootBean.getListKey());
        long result = DataCore.getInstance().getFootDAO().addOrUpdateRecentFoot(recentFootBean);
        // The timestamp is written after every DAO call, whatever result it returns; the result is
        // only logged.
        PublicPreferencesUtils.saveFootPrintLastModifiedTime(System.currentTimeMillis());
        LOGGER.d("Kurt", "result = " + result);

    }
}
