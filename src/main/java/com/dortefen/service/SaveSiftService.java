/*
 * Saves two kinds of filter history in a background service. saveHistorySift and saveRecentSift
 * each build an explicit Intent carrying an action code and a bean under the same "infodata" key.
 * onHandleIntent reads the code and casts the extra to the bean type that code implies. Collected
 * filters get a marker parameter appended to their URL and go into a table capped at 100 rows,
 * while recent filters are passed whole to the DAO's add-or-update call.
 */
package com.dortefen.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.RecentSiftBean;

public class SaveSiftService extends BaseIntentService {

    /**
     * Row count at which saveHistorySift calls deleteSift before writing; the check runs on every
     * write, including updates of a key that already exists.
     */
    public static final int HISTORY_SIFT_LIMIT = 100;

    private static final String TAG = "SaveSiftService";
    private static final String ACTION_TYPE = "action_type";
    private static final int ACTION_COLLECT = 0x01;
    private static final int ACTION_RECENT = 0x02;

    public SaveSiftService() {
        super("SendlogService");
    }

    @Override
    public void onCreate() {
        SplitInstallHelper.loadResources(this);
        super.onCreate();
        LOGGER.d(TAG, "SendlogService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LOGGER.d("Kurt", "onHandleIntent()");
        if (intent == null) {
            return;
        }

        // Zero is the default for a missing extra and matches no action code, so it is treated as
        // nothing to do.
        int actionType = 0;
        try {
            actionType = intent.getIntExtra(ACTION_TYPE, 0);
        } catch (Throwable e) {
            LOGGER.d(TAG, "Serializable error", e);
        }

        if (actionType == 0) {
            return;
        }

        switch (actionType) {
            case ACTION_COLLECT:

                // The extra's type must match the code: ACTION_COLLECT expects a BrowseBean here,
                // and ACTION_RECENT expects a RecentSiftBean below.
                BrowseBean browseBean = (BrowseBean) intent
                        .getSerializableExtra("infodata");
                saveHistorySift(browseBean);
                break;
            case ACTION_RECENT:

                RecentSiftBean siftBean = (RecentSiftBean) intent
                        .getSerializableExtra("infodata");
                saveRecentSift(siftBean);
                break;
            default:
                LOGGER.d("Kurt", "Save nothing");
                break;
        }
    }

    public static void saveHistorySift(Context context, final BrowseBean browseBean) {

        Intent intent = new Intent();
        // A null context returns before anything is sent; startService failures are caught and
        // dropped.
        if (context == null) {
            return;
        }
        intent.setClassName(context.getPackageName(), "com.dortefen.service.SaveSiftService");
        intent.putExtra(ACTION_TYPE, ACTION_COLLECT);
        intent.putExtra("infodata", browseBean);

        try {
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    public static void saveRecentSift(Context context, RecentSiftBean recentSiftBean) {

        Intent intent = new Intent();
        if (context == null) {
            return;
        }
        intent.setClassName(context.getPackageName(), "com.dortefen.service.SaveSiftService");
        intent.putExtra(ACTION_TYPE, ACTION_RECENT);
        intent.putExtra("infodata", recentSiftBean);

        try {
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 历史筛选
     *
     * @param browseBean
     */
    private void saveHistorySift(BrowseBean browseBean) {
        if (browseBean == null || TextUtils.isEmpty("" + browseBean.getKey())) {
            return;
        }

        long collectListCount = DataCore.getInstance().getSiftDAO().getSiftListCount();
        LOGGER.d(TAG, "getCollectListCount = " + collectListCount);

        // set source
        String url = browseBean.getUrl();
        // Tags the URL only once: "list?city=1" becomes "list?city=1&androidtype=centerhisfilter",
        // and a URL that already contains the marker is left unchanged, so repeated saves do not
        // stack it.
        if (!url.contains("androidtype=centerhisfilter")) {
            String urlTmp = url + "&androidtype=centerhisfilter";
            browseBean.setUrl(urlTmp);
        }

        if (collectListCount >= HISTORY_SIFT_LIMIT) {
            DataCore.getInstance().getSiftDAO().deleteSift();
        }

        // The lookup is by key alone, whereas the dial table also matches source type.
        if (DataCore.getInstance().getSiftDAO().getSiftByKey(browseBean.getKey()) != null) {
            DataCore.getInstance().getSiftDAO().updateSift(browseBean);
        } else {
            DataCore.getInstance().getSiftDAO().saveSift(browseBean);
        }
    }

    /**
     * 近期筛选
     *
     * @param recentSiftBean
     */
    private void saveRecentSift(RecentSiftBean recentSiftBean) {
        // As with history filters, concatenation turns a null list key into "null", so only an
        // empty key text is rejected here.
        if (recentSiftBean == null || TextUtils.isEmpty("" + recentSiftBean.getListKey())) {
            return;
        }

        DataCore.getInstance().getSiftDAO().addOrUpdateRecentSift(recentSiftBean);
    }
}
