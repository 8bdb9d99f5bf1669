/*
 * Plays one video message full screen. onCreate reads the extras and asks the IM client for the
 * chat history with userId and userSource. In the callback it looks for the message whose mMsgId
 * equals mediaLocalId and whose content is an IMVideoMsg, then play hands that message's URL to
 * the VideoView. When userId is missing, the request fails, no message matches, the URL is empty
 * or playback fails, the error text is shown instead. The player is paused in onPause and stopped
 * in onDestroy.
 */
package com.dortefen.imsg.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.common.gmacs.core.MessageManager;
import com.common.gmacs.msg.data.IMVideoMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.im.R;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.utils.IMLogs;

import java.util.List;

/**
 * Plays a short video of a chat full screen: the talk with userId (userSource) is read and its
 * video message mediaLocalId played (muted when isMute); a tap closes.
 */
public class IMVideoAndImageActivity extends Activity {

    /**
     * Count passed to the history request; a video message not among the messages it returns is
     * shown as not found.
     */
    private static final int HISTORY_COUNT = 200;

    private VideoView mPlayer;
    private TextView mError;
    private boolean mMute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_video_and_image);
        mPlayer = (VideoView) findViewById(R.id.im_video_image_player);
        mError = (TextView) findViewById(R.id.im_video_image_error);
        findViewById(R.id.im_video_image_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMute = getIntent().getBooleanExtra("isMute", false);
        String userId = getIntent().getStringExtra("userId");
        int userSource = getIntent().getIntExtra("userSource", 0);
        final long mediaId = getIntent().getLongExtra("mediaLocalId", -1);
        if (TextUtils.isEmpty(userId)) {
            showError();
            return;
        }
        IMClient.getIMMessageHandle().getHistoryAsync(userId, userSource, -1, HISTORY_COUNT,
                new MessageManager.GetHistoryMsgCb() {
                    @Override
                    public void done(int errorCode, String errorMessage, List<Message> messages) {
                        // The callback can arrive after a tap has already closed the page; in that
                        // case it does nothing.
                        if (isFinishing()) {
                            return;
                        }
                        IMVideoMsg video = null;
                        if (errorCode == 0 && messages != null) {
                            for (Message message : messages) {
                                // The loop has no break, so if several messages match, the last
                                // one in the list is played.
                                if (message.mMsgId == mediaId && message.getMsgContent() instanceof IMVideoMsg) {
                                    video = (IMVideoMsg) message.getMsgContent();
                                }
                            }
                        }
                        if (video == null || TextUtils.isEmpty(video.mUrl)) {
                            IMLogs.log("IMVideoAndImageActivity: video " + mediaId + " not found (" + errorMessage + ")");
                            showError();
                            return;
                        }
                        play(video.mUrl);
                    }
                });
    }

    private void play(String url) {
        // Both listeners are set before setVideoURI so they are in place when the player prepares
        // or fails.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mMute) {
                    // Silences both channels of this player only; the device volume is left as it
                    // is.
                    mp.setVolume(0f, 0f);
                }
                mp.start();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showError();
                // Returning true marks the error handled, so VideoView shows no error dialog of
                // its own.
                return true;
            }
        });
        mPlayer.setVideoURI(Uri.parse(url));
    }

    private void showError() {
        mError.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player, including one still preparing when the page closes.
        mPlayer.stopPlayback();
    }
}
