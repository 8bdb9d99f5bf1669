/*
 * Records dial entries in a background service. Callers on any thread use saveDial or updateDial,
 * which pack a BrowseBean and an action code into an explicit Intent and start this service.
 * onHandleIntent copies the extras into a Message and hands it straight to mHandler, which sends
 * the two known codes on to actionBrowse. Saving a scanned entry either refreshes the stored
 * record with the same key and source type or inserts a new one, trimming the table first when it
 * holds 30 or more rows. Updating only changes a record that already exists.
 */
package com.dortefen.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.DataCore;

public class SaveDialService extends BaseIntentService {

    private static final String TAG = "SaveDialService";

    private static final String ACTION_TYPE = "action_type";

    /**
     * Row count at which saveScannedDial calls deleteDial before inserting a new key; for example,
     * with 30 stored rows a new key triggers one deleteDial and then saveDial.
     */
    private static final int DIAL_RECORD_LIMIT = 30;

    private static final int ACTION_REFRESH = 0x02;

    private static final int UPDATE_PHONE = 0x03;

    private static final int SAVE_SCANER = 0x04;

    private static final int UPDATE_DIAL = 0x05;

    public SaveDialService() {
        super("SendlogService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent == null) {
            return;
        }
        LOGGER.d(TAG, "onHandleIntent() Thread.currentThread()" + ".getNameFromPath() : "
                + Thread.currentThread().getName());
        // The no-argument Handler uses the looper of the thread that built the service, so the
        // message is handled directly here, on this worker thread. The log at the end of
        // actionBrowse prints which thread it is.
        Message msg = mHandler.obtainMessage();
        Bundle extras = intent.getExtras();
        msg.setData(extras);
        // The action code travels as the "action_type" int extra; a code other than UPDATE_PHONE
        // or SAVE_SCANER matches no case in mHandler's switch, so nothing is stored.
        msg.what = extras.getInt(ACTION_TYPE);
        mHandler.handleMessage(msg);
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_PHONE:
                case SAVE_SCANER:
                    actionBrowse(msg);
                    break;
            }
        }
    };

    protected void actionBrowse(Message msg) {
        // Both actions read the same "infodata" extra that saveInfo writes.
        BrowseBean browseBean = (BrowseBean) msg.getData().getSerializable("infodata");
        switch (msg.what) {
            case UPDATE_PHONE:
                LOGGER.d(TAG, "UPDATE_PHONE");
                updateDial(browseBean);
                break;
            case SAVE_SCANER:
                LOGGER.d(TAG, "SAVE_SCANER*******");
                // Concatenation turns a null key into the text "null", so this check rejects only
                // a null bean, a key whose text form is empty, or an empty title.
                if (browseBean != null && !TextUtils.isEmpty("" + browseBean.getKey())
                        && !TextUtils.isEmpty(browseBean.getTitle())) {
                    saveScannedDial(browseBean);
                } else {
                    LOGGER.d(TAG, "nullllllll");
                    // Returning here also skips the thread-name log at the end.
                    return;
                }
                break;
        }
        LOGGER.d(TAG,
                "Thread.currentThread()" + ".getNameFromPath() : " + Thread.currentThread().getName());
    }

    /**
     * Shared by saveDial and updateDial; naming this service by class name inside the caller's own
     * package makes the Intent explicit. A null context starts nothing, and any exception from
     * startService is caught and dropped, so callers get no signal either way.
     */
    private static void saveInfo(Context context, final BrowseBean browseBean, int type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.dortefen.service.SaveDialService");
        intent.putExtra(ACTION_TYPE, type);
        intent.putExtra("infodata", browseBean);

        try {
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Maps to SAVE_SCANER, so the service will insert a new record or refresh an existing one.
     */
    public static void saveDial(Context context, final BrowseBean browseBean) {

        LOGGER.d(TAG, "saveBrowse");
        saveInfo(context, browseBean, SAVE_SCANER);
    }

    /**
     * Maps to UPDATE_PHONE, which only changes a record that already exists for the bean's key and
     * source type.
     */
    public static void updateDial(Context context, final BrowseBean browseBean) {

        saveInfo(context, browseBean, UPDATE_PHONE);
    }

    @Override
    public void onCreate() {
        // Loads resources of installed split modules into this service's context before the base
        // class is created.
        SplitInstallHelper.loadResources(this);
        super.onCreate();
        LOGGER.d(TAG, "SendlogService");
    }

    private void saveScannedDial(final BrowseBean browseBean) {
        // The count is read before the key lookup, but it is only used on the insert branch.
        final long dialListCount = DataCore.getInstance().getDialDAO().getDialListCount();
        LOGGER.d(TAG, "getDialListCount = " + dialListCount);
        LOGGER.d(TAG, "key= " + browseBean.getKey());
        final BrowseBean collectBean = DataCore.getInstance().getDialDAO()
                .getDialByKey(browseBean.getKey(), browseBean.getSourceType());
        // An existing record keeps its stored fields except type, username and save type; username
        // and save type are copied from the incoming bean even when they are empty.
        if (collectBean != null) {
            collectBean.setType("dial");
            collectBean.setUsername(browseBean.getUsername());
            collectBean.setSaveType(browseBean.getSaveType());
            DataCore.getInstance().getDialDAO().updateDial(collectBean);
            LOGGER.d(TAG, "update dial ");
        } else {
            // Trimming happens only when a new key is about to be added, so refreshing an existing
            // record never shrinks the table.
            if (dialListCount >= DIAL_RECORD_LIMIT) {
                DataCore.getInstance().getDialDAO().deleteDial();
            }

            browseBean.setType("dial");
            DataCore.getInstance().getDialDAO().saveDial(browseBean);
            LOGGER.d(TAG, "savedial ");
        }

    }

    /**
     * Unlike saveScannedDial, this never inserts; if no record matches the key and source type,
     * the call ends after the log.
     */
    private void updateDial(final BrowseBean browseBean) {

        final BrowseBean collectBean = DataCore.getInstance().getDialDAO()
                .getDialByKey(browseBean.getKey(), browseBean.getSourceType());
        LOGGER.d("dial", "updateDial" + " infoid=" + browseBean.getInfoid() + "," + "collectBean = "
                + (collectBean != null));
        if (collectBean != null) {
            // Each contact field is copied only when the incoming value is non-empty, so a partial
            // bean cannot blank out stored numbers, while type is always reset to "dial".
            if (!TextUtils.isEmpty(browseBean.getPhoneNumber())) {
                collectBean.setPhoneNumber(browseBean.getPhoneNumber());
            }
            if (!TextUtils.isEmpty(browseBean.getTelNumber())) {
                collectBean.setTelNumber(browseBean.getTelNumber());
            }
            if (!TextUtils.isEmpty(browseBean.getTelLen())) {
                collectBean.setTelLen(browseBean.getTelLen());
            }
            collectBean.setType("dial");

            if (!TextUtils.isEmpty(browseBean.getUsername())) {
                collectBean.setUsername(browseBean.getUsername());
            }
            DataCore.getInstance().getDialDAO().updateDial(collectBean);
        }
    }

}
