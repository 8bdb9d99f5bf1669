/*
 * Plays one audio file, given by path, in a started service and broadcasts AUDIO_PLAY_FINISHED
 * when playback ends or fails to start. Each start releases the previous MediaPlayer before
 * starting the new file, so only the latest request plays; onCompletion stops the service and
 * onDestroy releases the player.
 */
package com.dortefen.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.widget.Toast;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;

/**
 * 后台播放录音service
 */
public class RecordPlayService extends Service implements MediaPlayer.OnCompletionListener {

    /**
     * At most one player exists: it is replaced on each start and released on failure or destroy.
     */
    private MediaPlayer mPlayer;

    public static final String AUDIO_PATH = "audio_path";

    private String mFileName;

    public static final String AUDIO_PLAY_FINISHED = "com.dortefen.action.AUDIO_PLAY_FINISHED";

    @Override
    public void onCreate() {
        SplitInstallHelper.loadResources(this);
        super.onCreate();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent, which this
        // check ignores.
        if (intent != null) {
            mFileName = intent.getStringExtra(AUDIO_PATH);
            LOGGER.d("RecordPlayService", "audioname:" + mFileName);
            try {
                if (mPlayer != null) {
                    mPlayer.release();
                    mPlayer = null;
                }
                mPlayer = new MediaPlayer();
                mPlayer.setOnCompletionListener(this);
                mPlayer.setDataSource(mFileName);
                mPlayer.setVolume(1, 1);
                // prepare is synchronous on the calling thread; a bad path or format throws into
                // the catch below.
                mPlayer.prepare();
                mPlayer.start();
            } catch (Exception e) {
                // Failure still broadcasts the finish action, as normal completion does, and then
                // frees the player.
                ShadowToast.show(Toast.makeText(getApplicationContext(), "音频文件格式错误", Toast.LENGTH_SHORT));
                sendFinishMsg();
                LOGGER.e("RecordPlayService", "", e);
                if (mPlayer != null) {
                    mPlayer.release();
                    mPlayer = null;
                }
            }
        }
        return START_STICKY;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stopping here leads to onDestroy, which releases the player.
        sendFinishMsg();
        stopSelf();
    }

    private void sendFinishMsg() {
        Intent intent = new Intent();
        intent.setAction(AUDIO_PLAY_FINISHED);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Exceptions from startService here and from stopService below are swallowed.
     */
    public static void startRecordPlayService(Context context, String audioPath) {
        Intent i = new Intent(context, RecordPlayService.class);
        i.putExtra(AUDIO_PATH, audioPath);
        try {
            context.startService(i);
        } catch (Exception e) {

        }
    }

    public static void stopRecordPlayService(Context context) {
        Intent i = new Intent(context, RecordPlayService.class);
        try {
            context.stopService(i);
        } catch (Exception e) {

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
