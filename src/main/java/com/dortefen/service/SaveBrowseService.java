/*
 * Stores a post the user browsed in the browse table through the browse DAO. saveBrowse hands the
 * bean to PublicService. onHandleIntent takes the bean from the infodata extra and stores it only
 * for the save action. Null intents, unreadable extras and missing beans are dropped without an
 * error.
 */
package com.dortefen.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.thread.MockIntentService;
import com.dortefen.database.client.DataCore;

/**
 * Keeps the posts the user looked at (the browse history the history page lists). Runs inside
 * {@link com.dortefen.commons.thread.BatchIntentService} under
 * {@link PublicService#ID_SAVE_BROWSE_DETAIL}; action_type 4 saves.
 */
public class SaveBrowseService extends MockIntentService {

    private static final String TAG = "SaveBrowseService";
    private static final String ACTION_TYPE = "action_type";
    private static final int ACTION_SAVE = 4;

    public SaveBrowseService(Service service) {
        super(service);
    }

    /**
     * 保存浏览记录
     */
    public static void saveBrowse(Context context, BrowseBean browseBean) {
        // Null arguments return before PublicService is called.
        if (context == null || browseBean == null) {
            return;
        }
        PublicService.startSaveBrowse(context, browseBean);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing action type reads as 0, which falls to the default branch and saves nothing.
        int actionType = intent.getIntExtra(ACTION_TYPE, 0);
        BrowseBean bean;
        try {
            // The cast or the deserialization can fail on a mismatched or unreadable extra. The
            // catch turns that into a logged return instead of a crash.
            bean = (BrowseBean) intent.getSerializableExtra("infodata");
        } catch (Throwable e) {
            LOGGER.d(TAG, "Serializable error", e);
            return;
        }
        if (bean == null) {
            return;
        }
        switch (actionType) {
            case ACTION_SAVE:
                DataCore.getInstance().getBrowseDAO().saveBrowse(bean);
                break;
            default:
                LOGGER.d(TAG, "Save nothing");
                break;
        }
    }
}
