/*
 * Logs the view tree of the most recently resumed page when the app crashes, then hands the crash
 * on to the handler installed before; in debug it can also log that tree every ten seconds. setup
 * does the work once per process and only for an enabled Config. It registers lifecycle callbacks
 * that keep sTop pointing at the resumed page, replaces the default uncaught-exception handler,
 * and optionally starts the repeating dump on the main thread. describeTop reads sTop and dump
 * walks the views depth first to build the text.
 */
package com.dortefen.utils.crash;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Crash aid: keeps the page in front and, when the app crashes, writes its view tree to the log
 * before the crash goes on; in debug it can also dump the tree at a fixed interval.
 */
public class Tango {

    private static final String TAG = "Tango";
    private static final long INTERVAL_MS = 10_000;

    /**
     * Builder-style settings for setup. Both flags start false, so nothing is installed unless
     * setEnable(true) is called.
     */
    public static class Config {
        final Application application;
        boolean debugWithFixedInterval;
        boolean enable;

        public Config(Application application) {
            this.application = application;
        }

        public Config setDebugWithFixedInterval(boolean on) {
            debugWithFixedInterval = on;
            return this;
        }

        public Config setEnable(boolean enable) {
            this.enable = enable;
            return this;
        }
    }

    /**
     * A weak reference, so holding the top page never keeps a destroyed activity in memory.
     */
    private static WeakReference<Activity> sTop = new WeakReference<>(null);
    /**
     * Set on the first accepted setup call. Later calls return early, so callbacks and the crash
     * handler are never installed twice.
     */
    private static boolean sSetUp;

    public static synchronized void setup(final Config config) {
        if (sSetUp || config == null || !config.enable || config.application == null) {
            return;
        }
        sSetUp = true;
        config.application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Each resume replaces the tracked page, so the most recently resumed one is
                // described.
                sTop = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only if the destroyed page is still the tracked one. A page destroyed
                // after another has resumed leaves the newer one in place.
                if (sTop.get() == activity) {
                    sTop = new WeakReference<>(null);
                }
            }
        });
        // The handler present before setup is captured, so crashes still reach it after the log
        // line.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Failures while describing the page are swallowed, so the previous handler always
                // gets the crash.
                try {
                    Log.e(TAG, "crash on page " + describeTop(), e);
                } catch (Throwable ignored) {
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
        if (config.debugWithFixedInterval) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, describeTop());
                    // Re-posts itself, so the dump repeats every ten seconds for as long as the
                    // main looper runs; nothing here stops it.
                    handler.postDelayed(this, INTERVAL_MS);
                }
            }, INTERVAL_MS);
        }
    }

    /** The top page and its view tree, one view a line. */
    static String describeTop() {
        Activity activity = sTop.get();
        // A page without a window cannot be walked and reads the same as no page.
        if (activity == null || activity.getWindow() == null) {
            return "(no page)";
        }
        StringBuilder sb = new StringBuilder(activity.getClass().getName()).append('\n');
        dump(activity.getWindow().getDecorView(), 0, sb);
        return sb.toString();
    }

    private static void dump(View view, int depth, StringBuilder sb) {
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(view.getClass().getSimpleName());
        // Views with ids get " #" and their resource entry name. Ids with no entry name, for
        // example those generated at runtime, throw, and that view is printed without a name.
        if (view.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
            }
        }
        // Two spaces per level of depth. A hidden or gone view gets " (hidden)", so a child of the
        // root content frame reads like "    TextView #title (hidden)".
        sb.append(view.getVisibility() == View.VISIBLE ? "" : " (hidden)").append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1, sb);
            }
        }
    }
}
