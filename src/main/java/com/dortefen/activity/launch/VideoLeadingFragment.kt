/*
 * Plays a bundled raw video as a launch lead-in, with a poster image covering the player until
 * playback is ready. onCreate makes the status bar transparent and builds the resource URI, and
 * onCreateView binds the poster and player views. onResume registers the listeners and starts
 * playback, and onStop stops it, so the video starts again on every resume. Once the player is
 * prepared the poster is hidden, and when the video ends the host activity is asked to jump home.
 */
package com.dortefen.activity.launch

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dortefen.baseui.WubaHandler
import com.dortefen.commons.views.RecycleImageView
import com.dortefen.home.utils.StatusBarUtil
import com.dortefen.mainframe.R

class VideoLeadingFragment : Fragment() {
    private var mPosterView: RecycleImageView? = null
    private var mVideoView: LeadingVideoView? = null
    private var videoUri: Uri? = null
    private val videoId = ""

    /**
     * Reports true only while the host activity is finishing, and false when the fragment has no
     * activity.
     */
    private val mHandler: WubaHandler = object : WubaHandler() {
        override fun isFinished(): Boolean {
            return activity?.isFinishing ?: false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.transparencyBar(activity)
        videoUri = Uri.parse("android.resource://" + context?.packageName + "/raw/" + videoId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val itemView:View = inflater.inflate(R.layout.launch_leading_video,container,false)
        mPosterView = itemView.findViewById<RecycleImageView>(R.id.leading_video_poster)
        mVideoView = itemView.findViewById<LeadingVideoView>(R.id.leading_video_player_view)
        return itemView
    }

    override fun onResume() {
        super.onResume()
        // The listeners are set before setVideoURI and start, so they are already in place when
        // the player prepares and completes.
        mVideoView?.setOnPreparedListener {
            //开始播放后隐藏背景贴图
            mHandler.postDelayed({
                mPosterView?.setVisibility(View.GONE)
            }, 200)

        }
        //播放结束
        mVideoView?.setOnCompletionListener(object: MediaPlayer.OnCompletionListener {
            // If the activity is null the cast yields null and nothing happens. Otherwise the
            // activity must implement LeadingFragment.OnClickJumpListener, which is then told to
            // jump home.
            override fun onCompletion(mp: MediaPlayer?) {
                (activity as LeadingFragment.OnClickJumpListener?)?.jump2Home()
            }
        })

        // Playback is set up from the URI again on each resume, since onStop calls stopPlayback.
        mVideoView?.setVideoURI(videoUri)
        mVideoView?.start()
    }

    override fun onStop() {
        super.onStop()
        mVideoView?.stopPlayback()
    }
}
