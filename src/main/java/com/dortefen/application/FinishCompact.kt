/*
 * Finishes an activity either at once or, on matching devices running Android P or later, only
 * after another activity starts, stops or is destroyed. with() picks the strategy from a flag
 * computed once when the object is first loaded. The delayed variant registers as an application
 * lifecycle listener, makes finish() only log, does the real finish from a callback about a
 * different activity, and then unregisters. Both variants hold the activity weakly, so an activity
 * that has been collected is skipped.
 */
package com.dortefen.application

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle

import com.dortefen.commons.log.LOGGER

import java.lang.ref.WeakReference
import java.util.Locale

object FinishCompact {

    /**
     * Android P 及以上的华为设备，延迟到其他页面启动后再关闭当前页面
     */
    private val SHOULD_DELAY_FINISH = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
            && (match(Build.BRAND, "HUAWEI") || match(Build.MANUFACTURER, "HUAWEI"))

    /**
     * A null source gives false; the source is uppercased with the default locale, so the
     * substring check ignores case.
     */
    private fun match(src: String?, target: String): Boolean {
        return src?.uppercase(Locale.getDefault())?.contains(target) == true
    }

    fun with(activity: Activity): IFinish {
        return if (SHOULD_DELAY_FINISH) FinishDelay(activity).registerFinishEvent()
        else FinishImmediately(activity)
    }

    interface IFinish {
        fun finish()
    }

    private class FinishDelay(activity: Activity) : IFinish, Application.ActivityLifecycleCallbacks {

        internal var mRef = WeakReference<Activity>(activity)

        override fun finish() {
            LOGGER.d("Track# finish after landing page started")
        }

        fun realFinish(activity: Activity?) {
            val current = mRef.get()
            // Callbacks about the tracked activity itself are ignored, and any other activity
            // triggers the finish. The reference is then cleared, so later callbacks find null.
            if (activity != current) {
                current?.finish()
                mRef.clear()
                activity?.application?.unregisterActivityLifecycleCallbacks(this)
            }
        }

        fun registerFinishEvent(): IFinish {
            mRef.get()?.application?.registerActivityLifecycleCallbacks(this)
            return this
        }

        override fun onActivityStarted(activity: Activity?) {
            realFinish(activity)
        }

        override fun onActivityDestroyed(activity: Activity?) {
            realFinish(activity)
        }

        override fun onActivityStopped(activity: Activity?) {
            realFinish(activity)
        }

        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {

        }

        override fun onActivityResumed(activity: Activity?) {
        }

        override fun onActivityPaused(activity: Activity?) {
        }

        override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {

        }
    }

    private class FinishImmediately(activity: Activity) : IFinish {

        internal var mRef = WeakReference<Activity>(activity)

        override fun finish() {
            mRef.get()?.finish()
        }
    }
}
