/*
 * Records recently visited job categories in the recruit table through the content resolver.
 * saveRecent hands the bean to PublicService. onHandleIntent reads the bean from the infodata
 * extra and drops it when its name is empty. A save first updates the row whose catename matches
 * and inserts only when no row changed, while an update never inserts. Both paths build their
 * values with toValues, which stamps the row with the current time.
 */
package com.dortefen.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.thread.MockIntentService;
import com.dortefen.database.client.DatabaseConstant;
import com.dortefen.database.client.model.RecruitRecentBean;

/**
 * Keeps the recently visited job categories in the recruit table of the user-action database.
 * Runs inside {@link com.dortefen.commons.thread.BatchIntentService} under
 * {@link PublicService#ID_SAVE_CATEGORY}; action_type 4 saves, 3 updates.
 */
public class SaveCateService extends MockIntentService {

    private static final String TAG = "SaveCateService";
    private static final String ACTION_TYPE = "action_type";
    private static final int ACTION_UPDATE = 3;
    private static final int ACTION_SAVE = 4;

    private static final Uri RECRUIT = Uri.withAppendedPath(DatabaseConstant.UserActionDB.BASE_URI, "recruit");
    private static final Uri RECRUIT_SINGLE = Uri.withAppendedPath(DatabaseConstant.UserActionDB.BASE_URI, "recruit/single");

    public SaveCateService(Service service) {
        super(service);
    }

    /**
     * 保存最近浏览的职位类别
     */
    public static void saveRecent(Context context, RecruitRecentBean recentBean) {
        // Null arguments return before PublicService is called.
        if (context == null || recentBean == null) {
            return;
        }
        PublicService.startSaveRecent(context, recentBean);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing action type reads as 0, which hits the default branch.
        int actionType = intent.getIntExtra(ACTION_TYPE, 0);
        RecruitRecentBean bean;
        try {
            // A mismatched or unreadable extra is logged and dropped instead of crashing the
            // handler.
            bean = (RecruitRecentBean) intent.getSerializableExtra("infodata");
        } catch (Throwable e) {
            LOGGER.d(TAG, "Serializable error", e);
            return;
        }
        // The name is the key that update matches on, so a bean without one could neither be found
        // nor kept as one row per name.
        if (bean == null || TextUtils.isEmpty(bean.getName())) {
            return;
        }
        ContentResolver resolver = getService().getContentResolver();
        switch (actionType) {
            case ACTION_SAVE:
                // One row per category name: a category seen again moves to the front.
                if (update(resolver, bean) == 0) {
                    resolver.insert(RECRUIT, toValues(bean));
                }
                break;
            case ACTION_UPDATE:
                update(resolver, bean);
                break;
            default:
                LOGGER.d(TAG, "Save nothing");
                break;
        }
    }

    /**
     * Returns the number of rows changed, where 0 means no row has this category name. It goes
     * through the single-row URI, with the name as the catename selection argument.
     */
    private static int update(ContentResolver resolver, RecruitRecentBean bean) {
        return resolver.update(RECRUIT_SINGLE, toValues(bean), "catename = ?", new String[]{bean.getName()});
    }

    /**
     * Each call reads the clock again, so an update also moves the row's time columns to now.
     */
    private static ContentValues toValues(RecruitRecentBean bean) {
        ContentValues values = new ContentValues();
        // One string feeds both time columns, so they hold identical milliseconds as decimal text.
        String now = String.valueOf(System.currentTimeMillis());
        values.put("updatetime", now);
        values.put("systetime", now);
        values.put("action", bean.getAction());
        values.put("catename", bean.getName());
        values.put("hottype", bean.getType());
        values.put("listname", bean.getListName());
        values.put("parentname", bean.getParentName());
        values.put("parenturl", bean.getParentUrl());
        values.put("url", bean.getUrl());
        return values;
    }
}
