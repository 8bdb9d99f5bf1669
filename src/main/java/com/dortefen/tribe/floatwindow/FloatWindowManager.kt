/*
 * A single object that wires the float-window feature into the app. init registers an activity
 * lifecycle callback, whose topActivity is exposed here, and a local broadcast receiver that shows
 * or hides the windows through FloatWindowComposite. The context comes from WubaTribeInitializer
 * and must exist before init or any getter runs. Other methods forward to FloatWindowComposite and
 * FloatPermissionRequester, or hand out the window manager and this feature's preferences.
 */
package com.dortefen.tribe.floatwindow

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.view.WindowManager

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.dortefen.tribe.WubaTribeInitializer
import com.dortefen.tribe.floatwindow.permission.FloatPermissionRequester
import com.dortefen.tribe.floatwindow.permission.OnPermissionResult
import com.dortefen.tribe.floatwindow.window.BaseFloatWindow
import com.dortefen.tribe.floatwindow.window.FloatWindowComposite

/**
 * 悬浮窗的统一入口：应用上下文、栈顶 Activity、窗口管理与状态缓存。
 * init() runs once from WubaTribeInitializer in the main process.
 */
object FloatWindowManager {

    private const val SP_NAME = "tribe_float_window"

    /** The pages' local broadcast (action extra "show" or "dismiss") that shows or hides the tribe windows. */
    private const val ACTION_FLOAT_WINDOW = "tribe_float_window"

    private val floatWindowReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any other action value, or none, is ignored.
            when (intent.getStringExtra("action")) {
                "show" -> show()
                "dismiss" -> dismiss()
            }
        }
    }

    private val lifecycleCallback = TribeActivityLifecycleCallback()

    /**
     * Read and written only through isTest and setTest.
     */
    private var test = false

    /**
     * Stops the callback and receiver from being registered a second time. It is never reset, so
     * they stay registered for the life of the process.
     */
    private var hasInit = false

    /**
     * The tribe module's application context; set by WubaTribeInitializer before init().
     */
    @get:JvmName("appContext")
    val context: Context
        get() = WubaTribeInitializer.getContext()

    @get:JvmName("currentTopActivity")
    val topActivity: Activity?
        get() = lifecycleCallback.topActivity

    fun init() {
        if (hasInit) {
            return
        }
        hasInit = true
        (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(lifecycleCallback)
        // Registered with LocalBroadcastManager, so only broadcasts sent through it in this
        // process arrive here.
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(floatWindowReceiver, IntentFilter(ACTION_FLOAT_WINDOW))
    }

    /**
     * Explicit getters for Java callers. The properties' JvmName annotations keep their generated
     * getters from clashing with these names on the JVM.
     */
    fun getContext(): Context = context

    fun getTopActivity(): Activity? = topActivity

    fun getWindowManager(): WindowManager =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * Opens the same private preferences file on every call.
     */
    fun getSharedPreferences(): SharedPreferences =
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    fun isTest(): Boolean = test

    fun setTest(test: Boolean) {
        this.test = test
    }

    fun addNewWindow(window: BaseFloatWindow) {
        FloatWindowComposite.addNewWindow(window)
    }

    fun show() {
        FloatWindowComposite.show()
    }

    fun dismiss() {
        FloatWindowComposite.dismiss()
    }

    fun requestPermission(activity: Activity, message: String, cancelText: String,
                          result: OnPermissionResult?) {
        FloatPermissionRequester.checkAndRequest(activity, message, cancelText, result)
    }
}
