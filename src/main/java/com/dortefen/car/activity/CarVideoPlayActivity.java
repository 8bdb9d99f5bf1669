/*
 * A full-screen player for one car video. intentTo packs the video bean, start position and
 * autoplay flag into the Intent. onCreate loads the URL, seeks to the position, then either starts
 * playback or shows the play button. Tapping the video or the button switches between play and
 * pause. Back returns RESULT_OK with "isVideoPlaying" and "seek", so the caller can resume in the
 * same state.
 */
package com.dortefen.car.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.model.CarVideoBean;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.wplayer.player.IMediaPlayer;
import com.dortefen.wplayer.widget.WPlayerVideoView;

/**
 * 车源视频全屏播放：从详情页的视频位（或拖动小窗）带着当前进度打开，接着播放；返回时把
 * 是否在播放（isVideoPlaying）和播放进度（seek）交回详情页，详情页的视频从那里继续。
 */
public class CarVideoPlayActivity extends Activity {

    private static final String KEY_SOURCE = "source";
    private static final String KEY_AUTO_PLAY = "auto_play";
    private static final String KEY_SEEK = "seek";
    private static final String KEY_VIDEO_BEAN = "video_bean";
    private static final String KEY_JUMP_BEAN = "jump_bean";

    private WPlayerVideoView mVideoView;
    private ImageView mPlayBtn;

    /**
     * Started for a result, so the caller gets the play state and position in onActivityResult
     * under requestCode.
     */
    public static void intentTo(Activity activity, String source, boolean autoPlay, int seek, CarVideoBean bean,
                                JumpDetailBean jumpDetailBean, int requestCode) {
        Intent intent = new Intent(activity, CarVideoPlayActivity.class);
        intent.putExtra(KEY_SOURCE, source);
        intent.putExtra(KEY_AUTO_PLAY, autoPlay);
        intent.putExtra(KEY_SEEK, seek);
        intent.putExtra(KEY_VIDEO_BEAN, bean);
        intent.putExtra(KEY_JUMP_BEAN, jumpDetailBean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_video_play_activity);
        // The bean travels as a Serializable extra.
        CarVideoBean bean = (CarVideoBean) getIntent().getSerializableExtra(KEY_VIDEO_BEAN);
        mVideoView = (WPlayerVideoView) findViewById(R.id.car_video_play_view);
        mPlayBtn = (ImageView) findViewById(R.id.car_video_play_btn);
        TextView title = (TextView) findViewById(R.id.car_video_play_title);
        findViewById(R.id.car_video_play_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Without a bean or a video URL there is nothing to play, so the page closes at once,
        // before any player listener is set.
        if (bean == null || TextUtils.isEmpty(bean.videoURL)) {
            finish();
            return;
        }
        title.setText(bean.title);
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // When playback completes only the play button returns; tapping it starts playback
                // again through togglePlay.
                mPlayBtn.setVisibility(View.VISIBLE);
            }
        });
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        mPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        // The position is applied after the path is set and before start, so playback begins
        // there; 0 or less plays from the beginning.
        mVideoView.setVideoPath(bean.videoURL);
        int seek = getIntent().getIntExtra(KEY_SEEK, 0);
        if (seek > 0) {
            mVideoView.seekTo(seek);
        }
        // A caller that leaves the flag out gets autoplay.
        if (getIntent().getBooleanExtra(KEY_AUTO_PLAY, true)) {
            mVideoView.start();
            mPlayBtn.setVisibility(View.GONE);
        } else {
            mPlayBtn.setVisibility(View.VISIBLE);
        }
    }

    private void togglePlay() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mPlayBtn.setVisibility(View.VISIBLE);
        } else {
            mVideoView.start();
            mPlayBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (mVideoView != null) {
            Intent data = new Intent();
            // The state is read before super.onBackPressed finishes the page, while the player
            // still holds it. Paused at 12 s, the page returns false and 12000.
            data.putExtra("isVideoPlaying", mVideoView.isPlaying());
            data.putExtra("seek", mVideoView.getCurrentPosition());
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops only when the page is finishing, not when another screen merely covers
        // it.
        if (mVideoView != null && isFinishing()) {
            mVideoView.stopPlayback();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            // The player is released whenever the page is destroyed, whatever the reason.
            mVideoView.release(true);
        }
    }
}
