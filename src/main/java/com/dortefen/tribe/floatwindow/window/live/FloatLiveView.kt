/*
 * Builds the content of the live-stream float window: a full-size video player, a top-right close
 * button and, once the room has closed, a translucent "live ended" overlay. On construction it
 * connects a WLiveRequestKit using the appID and user info held in
 * LiveFloatWindow.floatLiveDataBean. The reconnect presenter later rejoins with that bean's token
 * and channelID, and writes any new token back into it. When playback completes or fails, the
 * presenter's retry loop starts, and it either switches the player or shows the overlay. Callers
 * start playback with startPlay and must call release to stop the loop, disconnect and destroy the
 * player.
 */
package com.dortefen.tribe.floatwindow.window.live

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.wbvideo.pushrequest.api.RoomInfo
import com.wbvideo.pushrequest.api.WLiveRequestKit
import com.dortefen.tribe.R
import com.dortefen.tribe.floatwindow.FloatWindowManager
import com.dortefen.tribe.live.LiveConfig
import com.dortefen.tribe.live.mvp.LiveReconnectPresenter
import com.dortefen.tribe.platformvideo.widget.LiveVideoListener
import com.dortefen.tribe.platformvideo.widget.LiveVideoView
import com.dortefen.tribe.utils.ScreenUtils
import com.dortefen.wplayer.player.IMediaPlayer

/**
 * @ClassName FloatLiveView
 * @Description 直播悬浮窗
 */
class FloatLiveView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Pixel sizes for the close button: a 25dp square with 5dp padding on each side.
     */
    private val DP5 = ScreenUtils.dip2px(context, 5f)
    private val DP25 = ScreenUtils.dip2px(context, 25f)

    /**
     * Connected once in init, used by the presenter to rejoin the room synchronously, and
     * disconnected and released in release.
     */
    internal val wLiveRequestKit: WLiveRequestKit

    private var liveVideoView : LiveVideoView? = null

    var jumpIntent: Intent? = null

    private var closeButton : ImageView? = null

    /**
     * Lazy, so it is only created on the first completion or error, or by release, which calls
     * stopRetryJoinRoomLoop. A missing token or channelID is sent to joinLiveRoomSync as an empty
     * string.
     */
    internal val liveReconnectPresenter: LiveReconnectPresenter by lazy {
        object : LiveReconnectPresenter() {
            override fun getRoomInfo(): RoomInfo? {
                val liveDataBean = LiveFloatWindow.floatLiveDataBean
                return wLiveRequestKit.joinLiveRoomSync(liveDataBean?.token ?: "",
                    liveDataBean?.channelID ?: "")
            }

            override fun onHandleNormalRoom() {
                liveVideoView?.changePlayer()

            }

            override fun onHandleCloseRoom() {
                showEndView()
            }

            override fun onGotToken(token: String) {
                LiveFloatWindow.floatLiveDataBean?.token = token
            }
        }
    }

    /**
     * Semi-transparent full-size overlay. It is added after the close button, so it draws over it;
     * the close button stays clickable only if the overlay passes the touch on.
     */
    private val endView: TextView by lazy {
        TextView(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            setBackgroundColor(Color.parseColor("#88000000"))
            text = "直播已结束"
            setTextColor(Color.parseColor("#E6FFFFFF"))
            textSize = 13f
            gravity = Gravity.CENTER
        }
    }

    /**
     * The kit reads floatLiveDataBean at this point, so the bean must already hold appID and user
     * info when the view is constructed.
     */
    init {
        wLiveRequestKit = WLiveRequestKit(FloatWindowManager.getContext(), null).apply {
            val liveDataBean = LiveFloatWindow.floatLiveDataBean
            connectServer(
                liveDataBean?.appID,
                liveDataBean?.mCurrentUserInfo,
                LiveConfig.getWLiveSocketUrl(),
                LiveConfig.getWLiveCommonUrl()
            )
        }

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT)
        this.setBackgroundColor(Color.parseColor("#1c1d28"))
        this.liveVideoView = LiveVideoView(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            onCreate()
            val innerListener = object : LiveVideoListener() {
                override fun onVideoPlayPrepared(player: IMediaPlayer?) {
                    super.onVideoPlayPrepared(player)
                    player?.also {
                        // A video narrower than it is tall, such as 720x1280, always gets ratio 1.
                        // A wide video gets 0 when portrait or with no top activity, and 1 when
                        // landscape. Any other orientation value leaves the ratio unchanged.
                        if (it.videoWidth < it.videoHeight) {
                            setAspectRatio(1)
                        } else {
                            when (FloatWindowManager.topActivity?.requestedOrientation
                                ?: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> {
                                    setAspectRatio(0)
                                }
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> {
                                    setAspectRatio(1)
                                }
                            }
                        }
                    }
                }

                // Completion and error both start the same retry loop; it rejoins the room and
                // then either switches the player or shows the end overlay.
                override fun onVideoPlayCompleted() {
                    super.onVideoPlayCompleted()
                    liveReconnectPresenter.retryJoinRoomLoop()
                }

                override fun onVideoPlayError(errorMessType: Int, errorCode: Int) {
                    super.onVideoPlayError(errorMessType, errorCode)
                    liveReconnectPresenter.retryJoinRoomLoop()
                }
            }
            bindVideoListener(innerListener)
        }

        closeButton = ImageView(context).apply {
            layoutParams = LayoutParams(DP25,DP25).apply {
                gravity = Gravity.END or Gravity.TOP
            }
            setPadding(DP5,DP5,DP5,DP5)
            scaleType = ImageView.ScaleType.FIT_XY
            setImageResource(R.drawable.tribe_float_live_close)
            setOnClickListener {
                LiveFloatWindow.dismissWithRelease()
            }
        }

        addView(liveVideoView)
        addView(closeButton)

        // Tapping anywhere outside the close button reopens the saved screen. Assigning flags
        // replaces any flags the intent already had, so an existing activity is brought to the
        // front instead of starting a new one. Nothing happens if jumpIntent or topActivity is
        // null.
        setOnClickListener {
            jumpIntent?.also {
                it.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                FloatWindowManager.topActivity?.startActivity(it)
            }
        }
    }

    /**
     * The URL must be set before onStart so that the player opens this stream.
     */
    fun startPlay(url: String) {
        this.liveVideoView?.setRemovedViewUrl(url)
        this.liveVideoView?.onStart()
    }

    /**
     * pause runs only while the video is playing, and resumePlay's start runs only when it is
     * paused, so repeated calls do nothing.
     */
    fun pausePlay(){
        if (this.liveVideoView?.isPlaying() == true) {
            this.liveVideoView?.pause()
        }
    }

    fun resumePlay(){
        if (this.liveVideoView?.isPaused() == true) {
            this.liveVideoView?.start()
        }
    }

    /**
     * The index check stops the overlay from being added twice when the room is reported closed
     * more than once.
     */
    internal fun showEndView() {
        if (indexOfChild(endView) == -1) {
            addView(endView)
        }
    }

    /**
     * The retry loop is stopped first so that it cannot rejoin through the kit while the kit is
     * being disconnected and released.
     */
    fun release() {
        liveReconnectPresenter.stopRetryJoinRoomLoop()
        wLiveRequestKit.disConnectServer()
        wLiveRequestKit.release()
        liveVideoView?.onDestroy()
        jumpIntent = null
    }
}
