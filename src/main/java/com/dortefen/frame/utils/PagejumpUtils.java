package com.dortefen.frame.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.database.client.model.UnFoldCategoryBean;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.parse.parses.PageJumpParser;
import com.dortefen.lib.transfer.PageTransferManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens pages described by old-style page jump json ({@link PageJumpBean}) through the router.
 */
public final class PagejumpUtils {

    /** Key of the category a list page was opened from (read by the list fragments). */
    public static final String KEY_CATE_BEAN = "tag_cate_bean";

    private PagejumpUtils() {
    }

    /**
     * The intent of the page; {@code extras} (may be null) are added to it. Null when the router
     * knows no page for it.
     */
    public static Intent getJumpIntent(Context context, PageJumpBean bean, Bundle extras) {
        if (context == null || bean == null) {
            return null;
        }
        Intent intent = PageTransferManager.getJumpIntentByProtocol(context, bean.getTradeline(), bean.toAllJson());
        if (intent != null && extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /**
     * As {@link #getJumpIntent(Context, PageJumpBean, Bundle)} for the page jump json text.
     *
     * @throws JSONException when the text is not a json object
     */
    public static Intent getJumpIntent(Context context, String json, Bundle extras) throws JSONException {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        PageJumpBean bean = new PageJumpParser().parseWebjson(new JSONObject(json));
        return getJumpIntent(context, bean, extras);
    }

    /**
     * Opens the page with the bean's animation; finishes the caller when the bean says so.
     */
    public static void jumpNewPage(Context context, PageJumpBean bean, Bundle extras) {
        Intent intent = getJumpIntent(context, bean, extras);
        if (intent == null) {
            return;
        }
        PageTransferManager.defaultStartActivity(context, intent, bean.getAnim(), bean.isFinish());
    }

    /**
     * Opens the page of a home category's jump json, handing the category to the list page.
     */
    public static void jumpNewPageFromHome(Context context, String json, UnFoldCategoryBean category) throws JSONException {
        Bundle extras = null;
        if (category != null) {
            extras = new Bundle();
            extras.putSerializable(KEY_CATE_BEAN, category);
        }
        Intent intent = getJumpIntent(context, json, extras);
        if (intent == null) {
            return;
        }
        PageJumpBean bean = new PageJumpParser().parseWebjson(new JSONObject(json));
        PageTransferManager.defaultStartActivity(context, intent, bean.getAnim(), bean.isFinish());
    }

    /**
     * The list page of a distributed category (its action json), with the category handed on;
     * null when the action is not page jump json.
     */
    public static Intent getIntentFromDistribute(Activity activity, UnFoldCategoryBean category) {
        if (category == null || TextUtils.isEmpty(category.getAction())) {
            return null;
        }
        Bundle extras = new Bundle();
        extras.putSerializable(KEY_CATE_BEAN, category);
        try {
            return getJumpIntent(activity, category.getAction(), extras);
        } catch (JSONException e) {
            return null;
        }
    }
}
