/*
 * Plays a live stream in a small floating window pinned near the bottom-right corner. initLive
 * must run first: it sets isInitialized, registers the window with FloatWindowManager, builds the
 * FloatLiveView, starts playback and writes an "entertime" action log. After that, show and
 * dismiss only toggle visibility and play/pause. dismiss also starts a five-minute timer that
 * calls dismissWithRelease, and a later show cancels it. release removes the view, adds a leave
 * timestamp to the same logMap, writes a "leavetime" log and clears the shared state.
 */
package com.dortefen.tribe.floatwindow.window.live

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.dortefen.tribe.floatwindow.FloatWindowManager
import com.dortefen.tribe.floatwindow.window.BaseFloatWindow
import com.dortefen.tribe.live.utils.ActionLogCreateUtils
import com.dortefen.tribe.platformservice.actionlog.ActionLogUtils
import com.dortefen.tribe.platformservice.logger.LOGGER
import com.dortefen.tribe.utils.ScreenUtils
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object LiveFloatWindow : BaseFloatWindow() {

    /**
     * Gate for createContentView, set by initLive and cleared by release, so a view can only be
     * built between those two calls.
     */
    private var isInitialized = false

    /**
     * 进入页面的行为日志
     * key: json
     */
    private var logMap: HashMap<String, Any>? = null

    /**
     * 进入页面的时间戳
     */
    private var enterTime: Long = 0

    /**
     * 悬浮窗相关的直播数据
     */
    var floatLiveDataBean: FloatLiveDataBean? = null

    /**
     * While not initialized this returns null, so a show before initLive or after release has no
     * view to add.
     */
    override fun createContentView(context: Context): View? {
        return if (isInitialized) {
            FloatLiveView(context)
        } else null
    }

    override fun refreshWindowParams(windowParam: WindowManager.LayoutParams) {
        windowParam.run {
            width = ScreenUtils.dip2px(FloatWindowManager.getContext(), 90f);
            height = ScreenUtils.dip2px(FloatWindowManager.getContext(), 160f);

            // The window is 90x160 dp. With bottom-end gravity, x and y count from the right and
            // bottom edges, so it sits 15 dp from the right and 63 dp above the bottom.
            gravity = Gravity.BOTTOM or Gravity.END;
            x = ScreenUtils.dip2px(FloatWindowManager.getContext(), 15f);
            y = ScreenUtils.dip2px(FloatWindowManager.getContext(), 63f);
        }
    }

    /**
     * Casts whatever view the base class holds, and is null once release has cleared contentView.
     */
    private val floatLiveView: FloatLiveView?
        get() = contentView as FloatLiveView?

    fun initLive(url: String, intent: Intent, floatLiveDataBean: FloatLiveDataBean) {
        isInitialized = true
        FloatWindowManager.addNewWindow(this)
        this.floatLiveDataBean = floatLiveDataBean
        // An existing view is reused, so a repeated initLive only swaps the intent and the played
        // URL.
        if (null == floatLiveView) {
            contentView = createContentView(FloatWindowManager.getContext())
        }
        floatLiveView?.run {
            jumpIntent = intent
            startPlay(url)
        }
        // 首先初始化log param
        initActionLogParams()
        // 记录进入页面埋点
        ActionLogUtils.writeActionLog(FloatWindowManager.getContext(), floatLiveDataBean.pageType, "entertime", "-", logMap)
    }

    private fun initActionLogParams() {
        enterTime = System.currentTimeMillis()
        // Uses an empty map when the bean has no logParams, then passes the entry time, channel
        // id, clicked user id and live type "2" to createActionLog.
        val params = floatLiveDataBean?.logParams ?: hashMapOf()
        logMap = ActionLogCreateUtils.createActionLog(params,
                "bl_entrytimeid", enterTime,
                "bl_channelid", floatLiveDataBean?.channelID,
                "bl_uidbeclick", floatLiveDataBean?.mLiveUserId,
                "bl_livetype", "2")
    }

    private var releaseSubscription: Subscription? = null

    /**
     * Unsubscribing first means repeated dismisses restart one five-minute countdown instead of
     * stacking several releases.
     */
    private fun delayRelease() {
        releaseSubscription?.unsubscribe()
        releaseSubscription = Observable.just(0)
                .subscribeOn(Schedulers.io())
                .delay(5, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // observeOn moves this to the main thread, because releasing removes a view.
                    dismissWithRelease()
                }
    }

    override fun show() {
        // Showing within the five minutes cancels the pending release, so the same player resumes.
        releaseSubscription?.unsubscribe()
        // An attached view is only unhidden; otherwise the base class adds it to the window
        // manager.
        if (hasAddedView) {
            floatLiveView?.visibility = View.VISIBLE
        } else {
            super.show()
        }
        floatLiveView?.resumePlay()
    }

    override fun dismiss() {
        // The view is hidden and paused rather than removed, and nothing happens, not even the
        // timer, if it was never added.
        if (hasAddedView) {
            floatLiveView?.visibility = View.GONE
            floatLiveView?.pausePlay()
            delayRelease()
        }
    }

    /**
     * Both log steps run even when no view was added; without a prior initLive, logMap is null and
     * pageType falls back to "".
     */
    override fun release() {
        isInitialized = false
        // Stops the timer so a pending delayed release cannot fire again after this one.
        releaseSubscription?.unsubscribe()
        if (hasAddedView) {
            hasAddedView = false
            contentView?.let {
                floatLiveView?.release()
                // removeView throws IllegalArgumentException for a view not attached to the window
                // manager; it is logged instead of crashing.
                try {
                    FloatWindowManager.getWindowManager().removeView(it)
                } catch (e: IllegalArgumentException) {
                    LOGGER.e(e)
                }
                contentView = null
            }
        }

        // 计算离开直播页时的时间戳
        (logMap?.get("json") as JSONObject?)?.put("bl_leavetimeid", System.currentTimeMillis())

        // 埋点离开时间
        ActionLogUtils.writeActionLog(FloatWindowManager.getContext(), floatLiveDataBean?.pageType
                ?: "", "leavetime", "-", logMap)

        // 置空
        floatLiveDataBean = null
        // Cleared only after the leave log is written, so the next initLive builds a fresh map and
        // entry time.
        logMap = null
        enterTime = 0
    }
}
