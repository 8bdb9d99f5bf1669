/*
 * Tracks the most recently started Activity and holds it only through a weak reference, so
 * tracking it does not keep it alive. Only onActivityStarted updates it; every other callback is
 * empty.
 */
package com.dortefen.tribe.floatwindow

import android.app.Activity
import android.app.Application
import android.os.Bundle

import java.lang.ref.WeakReference

class TribeActivityLifecycleCallback : Application.ActivityLifecycleCallbacks {

    private var topActivityRef: WeakReference<Activity?>? = null

    /**
     * Null before any Activity has started, or once the last started one has been garbage
     * collected.
     */
    val topActivity: Activity?
        get() = topActivityRef?.get()

    override fun onActivityStarted(activity: Activity?) {
        topActivityRef = WeakReference<Activity?>(activity)
    }

    override fun onActivityResumed(activity: Activity?) {

    }

    override fun onActivityPaused(activity: Activity?) {

    }

    override fun onActivityStopped(activity: Activity?) {

    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {

    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {

    }

    override fun onActivityDestroyed(activity: Activity?) {

    }
}
