package com.dortefen.imsg.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.AppEnv;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where the user is, as IM sees it: which IM pages are started (onStart/onStop with the page's
 * code, e.g. 1 home, 3 message center, 4 call, 5 chat, 7 tribe message center), whether the app
 * is in the background, the activity in-app banners attach to, and the pages that may veto a
 * push for an incoming message.
 */
public class IMLifeCycleManager {

    /** A started page that decides whether a message should still raise a notification. */
    public interface IMessageToPush {
        boolean isNeedToPush(Message msg);
    }

    private static final List<Integer> sStartedPages = new ArrayList<>();
    private static final List<IMessageToPush> sMessageToPush = new CopyOnWriteArrayList<>();
    private static WeakReference<Activity> sAttachActivity;
    private static int sStartedActivities;

    static {
        Context context = AppEnv.mAppContext;
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStarted(Activity activity) {
                    synchronized (IMLifeCycleManager.class) {
                        sStartedActivities++;
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    synchronized (IMLifeCycleManager.class) {
                        sStartedActivities = Math.max(0, sStartedActivities - 1);
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    public static synchronized void onStart(int page) {
        sStartedPages.add(page);
    }

    /** Removes one start of this page. */
    public static synchronized void onStop(int page) {
        sStartedPages.remove(Integer.valueOf(page));
    }

    /** True while any IM page is started. */
    public static synchronized boolean isInIM() {
        return !sStartedPages.isEmpty();
    }

    /** True when neither an IM page nor any other activity of the app is started. */
    public static synchronized boolean isAppBackground() {
        return sStartedPages.isEmpty() && sStartedActivities == 0;
    }

    public static void registerMessageToPush(IMessageToPush messageToPush) {
        if (messageToPush != null && !sMessageToPush.contains(messageToPush)) {
            sMessageToPush.add(messageToPush);
        }
    }

    public static void ungisterMessageToPush(IMessageToPush messageToPush) {
        sMessageToPush.remove(messageToPush);
    }

    /** False as soon as one registered page says the message needs no push. */
    public static boolean isNeedToPush(Message msg) {
        for (IMessageToPush messageToPush : sMessageToPush) {
            if (!messageToPush.isNeedToPush(msg)) {
                return false;
            }
        }
        return true;
    }

    public static synchronized void attachActivity(Activity activity) {
        sAttachActivity = new WeakReference<>(activity);
    }

    /** Forgets the activity only if it is the one attached. */
    public static synchronized void detachActivity(Activity activity) {
        if (sAttachActivity != null && sAttachActivity.get() == activity) {
            sAttachActivity = null;
        }
    }

    public static synchronized Activity getAttachActivity() {
        return sAttachActivity == null ? null : sAttachActivity.get();
    }
}
