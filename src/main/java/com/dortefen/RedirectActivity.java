/*
 * Pass-through activity that turns any incoming Intent into one for LaunchActivity and then
 * closes. forward runs from both onCreate and onNewIntent. Data with any non-internal scheme is
 * rebuilt under the internal scheme, internal-scheme data is copied unchanged, and extras are
 * carried over. One push action instead takes its URI from a string extra. It then clears
 * third-party redirect tracking, marks the intent with EXTRA_THIRD_REDIRECT, starts it and
 * finishes without animation. Resource lookups go through SplitInstallHelper so that
 * split-installed resources can be reached.
 */
package com.dortefen;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.launch.LaunchActivity;
import com.dortefen.activity.launch.thirdparty.ThirdPartyActivityLifecycleCallbacks;
import com.dortefen.application.FinishCompact;
import com.dortefen.commons.crash.CatchUICrashManager;
import com.dortefen.commons.log.LOGGER;

/**
 * 介绍:仅用来转发外部吊起APP的Intent
 *
 */
public class RedirectActivity extends Activity {

    private static final String WB_EXTERNAL_TAG = "[wb_external]";
    private static final String WB_INTERNAL_SCHEME = "wbmain";
    /* 用来标识外部Action地址需要解析的ExtraKeyName */
    private static final String WB_EXTERNAL_EXTRA_KEY_NAME = "wb_external_extra_key";
    public static final String EXTRA_THIRD_REDIRECT = "wb_extra_third_redirect";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forward(getIntent());
        LOGGER.e("外部吊起分发:RedirectActivity");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles onNewIntent as well, so an existing instance that receives a new Intent still
        // forwards it.
        super.onNewIntent(intent);
        forward(intent);
    }

    /* 转发Intent，use startActivity()*/
    private void forward(Intent srcIntent) {
        Intent targetIntent = new Intent(this, LaunchActivity.class);
        if (srcIntent != null) {
            // With no data the scheme is "", and then neither data nor extras are copied by this
            // branch.
            String scheme = srcIntent.getData() != null ? srcIntent.getData().getScheme() : "";
            if (!TextUtils.isEmpty(scheme)) {
                if (!TextUtils.equals(WB_INTERNAL_SCHEME, scheme)) {
                    assembleIntentByScheme(srcIntent, targetIntent);
                } else {
                    targetIntent.setData(srcIntent.getData());
                }
                Bundle externalExtras = srcIntent.getExtras();
                if (externalExtras != null && externalExtras.size() > 0) {
                    targetIntent.putExtras(externalExtras);
                }
            }

            /* 解析外部Action吊起Uri地址 */
            String externalAction = TextUtils.isEmpty(srcIntent.getAction()) ? "" : srcIntent.getAction();
            // The action is compared case-insensitively. Because this runs after the scheme
            // handling, its URI replaces any data set above.
            if ("com.dortefen.opush.redirect.MESSAGE".equalsIgnoreCase(externalAction)) {
                assembleIntentByAction(srcIntent, targetIntent);
            }

            //清除中转地址
            ThirdPartyActivityLifecycleCallbacks.getInstance().reset();
        }

        // Obtained before startActivity. finishCompact.finish runs whether the start succeeded or
        // not, and on failure finish() is also called in the catch block.
        FinishCompact.IFinish finishCompact = FinishCompact.INSTANCE.with(this);
        try {
            // 添加自定义参数
            targetIntent.putExtra(EXTRA_THIRD_REDIRECT, true);
            startActivity(targetIntent);
        } catch (Throwable throwable) {
            // A start failure is reported to the crash manager and not rethrown.
            CatchUICrashManager.getInstance().sendToBugly(throwable);
            finish();
        }
        finishCompact.finish();
        // Zero for both animations suppresses the transition, so this activity does not visibly
        // flash.
        overridePendingTransition(0, 0);
    }

    /**
     * 目标Intent的Uri转换
     * 拼接成wbmain格式，并保存在targetIntent中
     *
     * @param srcIntent    原始Intent
     * @param targetIntent 目标Intent
     */
    private void assembleIntentByScheme(Intent srcIntent, Intent targetIntent) {
        try {
            Uri uri = srcIntent.getData();
            // Keeps the authority, the path and the still-encoded query, and replaces only the
            // scheme. Any fragment is not carried over.
            Uri newUri = new Uri.Builder().scheme(WB_INTERNAL_SCHEME).
                    authority(uri.getAuthority()).
                    path(uri.getPath()).
                    encodedQuery(uri.getEncodedQuery()).build();
            targetIntent.setData(newUri);
            LOGGER.d(WB_EXTERNAL_TAG, "assembleIntentByScheme - originalUri:" + uri.toString() + "\nnewUri:" + newUri.toString());
        } catch (Exception e) {
            // On an exception the error is logged and targetIntent keeps whatever data it had
            // before.
            LOGGER.e(WB_EXTERNAL_TAG, "assemble target intent by external scheme, throws exception", e);
        }
    }

    /**
     * 原始Intent的Action转换
     *
     * @param originalIntent 原始Intent
     * @param targetIntent   目标Intent
     */
    private void assembleIntentByAction(Intent originalIntent, Intent targetIntent) {
        try {
            String externalExtraValue = originalIntent.getStringExtra(WB_EXTERNAL_EXTRA_KEY_NAME);
            // If the extra is missing or cannot be parsed, the exception is caught below and
            // logged, and the target keeps its earlier data.
            targetIntent.setData(Uri.parse(externalExtraValue));
            LOGGER.d(WB_EXTERNAL_TAG, "assembleIntentByAction - externalExtraValue:" + targetIntent.getData().toString());
        } catch (Exception e) {
            LOGGER.e(WB_EXTERNAL_TAG, "assemble target intent by external action & extras, throws exception", e);
        }
    }

    @Override
    public AssetManager getAssets() {
        // Split resources are loaded before each return, so assets from installed splits resolve
        // through this activity.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
