/*
 * Moves a TribeVideoView out of its place in the layout into the activity's content view when the
 * screen turns landscape, and puts it back when it turns portrait. On construction it finds the
 * hosting FragmentActivity by unwrapping the view's context, then attaches a ListenerFragment by
 * tag whose configuration callbacks drive onConfigurationChanged. switchToFullScreen saves the
 * window's full-screen flag, the video's parent, index, layout params and translation, and the
 * content view's children, then makes the video the content's only child; restoreToNotFullScreen
 * replays that saved state. isVideoAtRootOfActivity guards both, so each acts only from the
 * opposite state.
 */
package com.dortefen.tribe.detail.mvp

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.UiThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dortefen.tribe.detail.entity.AddViewException
import com.dortefen.tribe.platformservice.logger.LOGGER
import com.dortefen.tribe.view.TribeVideoView

@UiThread
internal class FullScreenPresenter internal constructor(
        private val tribeVideoView: TribeVideoView) {

    /**
     * Set once by initActivity; null when the context chain holds no FragmentActivity, which turns
     * the orientation and window calls into no-ops.
     */
    private var currentActivity: FragmentActivity? = null

    /**
     * The android.R.id.content container; switchToFullScreen dereferences it with !!, so it must
     * have been found before a switch.
     */
    private var activityContentView: ViewGroup? = null

    /**
     * Records whether the window was already full screen, so a restore clears FLAG_FULLSCREEN only
     * when this presenter added it.
     */
    private var oldWindowFullScreen: Boolean = false

    private var oldLayoutParam: ViewGroup.LayoutParams? = null

    private var oldParent: ViewGroup? = null

    /**
     * The content view's children at switch time, re-added in the same order on restore.
     */
    private var oldViewList: ArrayList<View> = ArrayList()

    /**
     * Null when the video had no parent at switch time; restore then falls back to index 0.
     */
    private var oldPosition: Int? = 0

    /**
     * Translations are zeroed while full screen so the video fills the content view, then
     * restored.
     */
    private var oldTranslationX: Float = 0.toFloat()
    private var oldTranslationY: Float = 0.toFloat()

    init {
        initActivity()
    }

    fun reverseFullScreen() {
        // Landscape and reverse landscape both count as full screen and flip to portrait; any
        // other requested orientation, such as unspecified, flips to landscape, and the resulting
        // configuration change performs the move.
        if (currentActivity != null && currentActivity!!.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            || currentActivity != null && currentActivity!!.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            currentActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            currentActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    internal fun onConfigurationChanged(newConfig: Configuration?) {
        tribeVideoView.isEnabled = false
        // A null or portrait configuration takes the restore path.
        if (isLandscapeScreen(newConfig)) {
            switchToFullScreen()
        } else {
            restoreToNotFullScreen()
        }
        tribeVideoView.isEnabled = true
    }

    fun switchToFullScreen() {
        // Returning here keeps an already full-screen video from overwriting the saved layout
        // state with its full-screen one.
        if (isVideoAtRootOfActivity()) {
            return
        }

        val activityWindowAttributes = currentActivity?.window?.attributes
        val activityFlags = activityWindowAttributes?.flags ?: 0
        // Bitmask test: true only when the FLAG_FULLSCREEN bit is set; missing window attributes
        // count as flags 0, giving false.
        oldWindowFullScreen = activityFlags and WindowManager.LayoutParams.FLAG_FULLSCREEN == WindowManager.LayoutParams.FLAG_FULLSCREEN
        if (!oldWindowFullScreen) {
            currentActivity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        oldLayoutParam = tribeVideoView.layoutParams
        // Parent and index are read before removal, since indexOfChild only finds the video while
        // it is still attached.
        oldParent = tribeVideoView.parent as ViewGroup?
        oldPosition = oldParent?.indexOfChild(tribeVideoView)
        oldTranslationX = tribeVideoView.translationX
        oldTranslationY = tribeVideoView.translationY
        oldParent?.removeView(tribeVideoView)
        oldViewList.clear()
        // Throws if no content view was found.
        for (i in 0 until activityContentView!!.childCount) {
            oldViewList.add(activityContentView!!.getChildAt(i))
        }
        activityContentView?.removeAllViews()
        tribeVideoView.translationX = 0f
        tribeVideoView.translationY = 0f
        activityContentView?.addView(tribeVideoView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        seekToCurrentFrame()
    }

    fun restoreToNotFullScreen() {
        if (!isVideoAtRootOfActivity()) {
            return
        }
        if (!oldWindowFullScreen) {
            currentActivity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        activityContentView?.removeView(tribeVideoView)
        // addView throws IllegalStateException when a child already has a parent; such views are
        // logged and skipped so the rest are still restored.
        for (view in oldViewList) {
            try {
                activityContentView?.addView(view)
            } catch (e: IllegalStateException) {
                LOGGER.e(LOG_TAG, "addView失败:", AddViewException(e, this.isVideoAtRootOfActivity(), oldViewList, tribeVideoView.currentState))
            }
        }
        tribeVideoView.translationX = oldTranslationX
        tribeVideoView.translationY = oldTranslationY
        // Reinserted at its saved index with its original layout params; with no saved parent the
        // video stays detached.
        oldParent?.addView(tribeVideoView, oldPosition ?: 0, oldLayoutParam)
        seekToCurrentFrame()
    }

    private fun seekToCurrentFrame() {
        // Only a paused video is re-seeked to its own position; a playing one is left alone.
        if (!tribeVideoView.isPaused) {
            return
        }
        tribeVideoView.seekTo(tribeVideoView.currentPosition)
    }

    /**
     * 视频是否是 Activity 内容视图中唯一的子视图
     */
    fun isVideoAtRootOfActivity(): Boolean {
        val parent = tribeVideoView.parent as? ViewGroup
        // Both must hold; for example, content holding the video plus one other view gives false.
        return parent != null && parent.id == android.R.id.content && parent.childCount == 1
    }

    private fun initActivity() {
        // Makes the lookup and fragment registration run at most once per presenter.
        if (currentActivity != null) {
            return
        }
        currentActivity = scanForActivity(tribeVideoView.context)
        activityContentView = currentActivity?.findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)
        val fragmentManager = currentActivity?.supportFragmentManager
        val fragment: Fragment? = fragmentManager?.findFragmentByTag(FRAGMENT_TAG)
        try {
            // An existing fragment under the tag is rebound to this presenter rather than adding a
            // second one; commitNow attaches synchronously and may throw IllegalStateException
            // after state is saved, which is logged.
            if (fragment != null) {
                (fragment as ListenerFragment).presenter = this
            } else {
                fragmentManager?.beginTransaction()
                        ?.add(ListenerFragment().apply {
                            presenter = this@FullScreenPresenter
                        }, FRAGMENT_TAG)
                        ?.commitNow()
            }
        } catch (e: Exception) {
            LOGGER.e(LOG_TAG, "fragment add失败:", e)
        }
    }

    /**
     * Follows baseContext through ContextWrapper layers until a FragmentActivity; an application
     * context or a non-Fragment activity ends at null.
     */
    private fun scanForActivity(context: Context?): FragmentActivity? {
        if (context == null) {
            return null
        }
        if (context is FragmentActivity) {
            return context
        } else if (context is ContextWrapper) {
            return scanForActivity(context.baseContext)
        }

        return null
    }

    companion object {

        private const val FRAGMENT_TAG = "Listener"
        private const val LOG_TAG = "FullScreenPresenter"

        /**
         * 是否是横屏
         */
        @JvmStatic
        fun isLandscapeScreen(newConfig: Configuration?): Boolean {
            // A null configuration counts as not landscape.
            return newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        }
    }
}
