/*
 * Shows a privacy screen in place of the launch screen until the user accepts it. attach creates
 * the instrumentation only when neither the confirmation flag nor the used-app flag is stored, and
 * the constructor hands itself to InstrumentationReflect together with the delayed hooks.
 * callApplicationOnCreate only saves the app, which holds back the application's onCreate.
 * newActivity then either puts PrivacyActivity in place of LaunchActivity, carrying the original
 * intent as an extra, or revokes the hook, runs the held-back onCreate and creates the requested
 * activity.
 */
package com.dortefen.application;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dortefen.activity.launch.LaunchActivity;
import com.dortefen.activity.privacy.PrivacyActivity;

public class PrivacyInstrumentation extends Instrumentation {

    private InstrumentationReflect mReflect;
    private Application mApp;

    private static final String SHARED_PREFERENCE_NAME = "com.dortefen.def_sp_file";

    protected PrivacyInstrumentation(InstrumentationReflect reflect,
                                     InstrumentationReflect.IDelayHook... delayHooks) {
        mReflect = reflect;
        mReflect.invoke(this, delayHooks);
    }

    @Override
    public void callApplicationOnCreate(Application app) {
        // Does not call super, so the application's onCreate is held back until newActivity takes
        // its else branch.
        mApp = app;
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className,
                                Intent intent) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException {

        // If mApp is still null, both checks return true and the else branch runs; a non-launch
        // class also takes that branch.
        if (!hasConfirmPrivacy(mApp) && !hasUsedApp(mApp)
                && LaunchActivity.class.getCanonicalName().equals(className)) {
            Intent privacyIntent = new Intent();
            String packageName = PrivacyActivity.class.getPackage().getName();
            String privacyCls = PrivacyActivity.class.getName();
            privacyIntent.setClassName(packageName,
                    privacyCls);
            privacyIntent.putExtra("LaunchIntent", intent);
            return mReflect.newActivity(cl, privacyCls, privacyIntent);
        } else {
            // On this branch the hook is revoked and the held-back onCreate runs with the saved
            // application before the requested activity is created.
            mReflect.revoke();
            super.callApplicationOnCreate(mApp);
            return mReflect.newActivity(cl, className, intent);
        }
    }

    /**
     * 检查是否已经确认隐私协议
     *
     * @param context
     * @return
     */
    static boolean hasConfirmPrivacy(Context context) {
        if (context == null) {
            return true;
        }
        SharedPreferences sp = context.getSharedPreferences(
                SHARED_PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        // The flag is stored as the string "true"; an absent key or any other value counts as not
        // confirmed.
        return "true".equals(sp.getString("is_first_privacy_confirm", "false"));
    }

    /**
     * 保存已经确认隐私协议
     *
     * @param context
     */
    public static void saveConfirmPrivacy(Context context) {
        SharedPreferences.Editor sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        sharedPreferences.putString("is_first_privacy_confirm", "true");
        // apply updates the in-memory preferences at once and writes them to disk asynchronously.
        sharedPreferences.apply();
    }

    /**
     * 检查是否已经启动过App
     *
     * @param context
     * @return
     */
    static boolean hasUsedApp(Context context) {
        if (context == null) {
            return true;
        }
        SharedPreferences sp = context.getSharedPreferences(
                SHARED_PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        return "true".equals(sp.getString("has_used_app", "false"));
    }

    public static void attach(Context context) {
        // If either flag is already stored, nothing is installed and launches proceed normally.
        if (hasConfirmPrivacy(context) || hasUsedApp(context)) {
            return;
        }
        new PrivacyInstrumentation(
                new InstrumentationReflect(),
                new WubaFileProvider.DelayedHook());
    }
}
