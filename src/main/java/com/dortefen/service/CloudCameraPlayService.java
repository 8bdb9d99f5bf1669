/*
 * A started service that plays one of three raw sounds, chosen by the intent's "type" extra, and
 * vibrates for one second. Each start stops any current tone, creates a new MediaPlayer, loads the
 * chosen resource and plays it on the notification stream only when that stream's volume is not
 * zero. isPlaying and mMediaPlayer are shared by playTone, the error listener and stopTone, which
 * onDestroy calls to release the player and cancel the vibration.
 */
package com.dortefen.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Vibrator;

import com.dortefen.mainframe.R;

import java.io.IOException;

public class CloudCameraPlayService extends Service {

    /**
     * 云镜铃声
     */
    public static final int CLOUDMENU_TYPE = 1;

    /**
     * 小狗铃声
     */
    public static final int DOG_TYPE = 2;

    public static final int CLOUDMENU_TYPE_FINISH = 3;
    private MediaPlayer mMediaPlayer;
    /**
     * True from playTone until stopTone; stopTone acts only while it is set, so repeated calls
     * release the player once.
     */
    private boolean isPlaying = false;
    private Vibrator mVibrator;

    @Override
    public void onCreate() {
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    @Override
    public void onDestroy() {
        stopTone();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent stops the service and asks not to be restarted; starts that carry an
        // intent return START_STICKY.
        if (intent == null) {
            this.stopSelf();
            return Service.START_NOT_STICKY;
        }

        // When the extra is missing, the tone defaults to CLOUDMENU_TYPE.
        int type = intent.getIntExtra("type", CLOUDMENU_TYPE);
        playTone(type);
        return Service.START_STICKY;
    }

    public void playTone(int type) {

        // The previous player is released before the field is replaced, so at most one player is
        // held.
        stopTone();

        isPlaying = true;

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The listener releases the player and clears the field but leaves isPlaying set,
                // so a later stopTone still cancels the vibration and skips the null player.
                mp.stop();
                mp.release();
                mMediaPlayer = null;
                return true;
            }
        });

        playSound(type);

        // Vibrates even when the sound is muted or the type is unknown.
        mVibrator.vibrate(1000);
    }

    /**
     * An unknown type loads nothing and leaves the new player idle.
     */
    private void playSound(int type) {

        if (type == DOG_TYPE) { //定制小狗的闹铃
            // On failure the player is reset to idle and the same resource is tried once more; a
            // second failure is ignored silently.
            try {
                setDataSourceFromResource(getResources(), mMediaPlayer, R.raw.dog);
                startTimerPlay(mMediaPlayer);
            } catch (Exception e) {
                try {
                    mMediaPlayer.reset();
                    setDataSourceFromResource(getResources(), mMediaPlayer, R.raw.dog);
                    startTimerPlay(mMediaPlayer);
                } catch (Exception ex) {
                }
            }
        } else if (type == CLOUDMENU_TYPE) {//定制默认闹铃，默认闹铃暂时定制为云镜闹铃
            try {
                setDataSourceFromResource(getResources(), mMediaPlayer, R.raw.open_cloud_camera);
                startTimerPlay(mMediaPlayer);
            } catch (Exception e) {
                try {
                    mMediaPlayer.reset();
                    setDataSourceFromResource(getResources(), mMediaPlayer, R.raw.open_cloud_camera);
                    startTimerPlay(mMediaPlayer);
                } catch (Exception ex) {
                }
            }
        } else if (type == CLOUDMENU_TYPE_FINISH) {
            try {
                setDataSourceFromResource(getResources(), mMediaPlayer, R.raw.finish_cloud_camera);
                startTimerPlay(mMediaPlayer);
            } catch (Exception e) {
                try {
                    mMediaPlayer.reset();
                    setDataSourceFromResource(getResources(), mMediaPlayer, R.raw.finish_cloud_camera);
                    startTimerPlay(mMediaPlayer);
                } catch (Exception ex) {
                }
            }
        }

    }

    private void startTimerPlay(MediaPlayer mediaPlayer)
            throws IOException, IllegalArgumentException,
            IllegalStateException {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // When the notification volume is zero, the player is neither prepared nor started, so
        // only the vibration happens.
        if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            // prepare is synchronous and runs on the calling thread, which is the main thread when
            // it comes through onStartCommand.
            mediaPlayer.prepare();
            mediaPlayer.start();
        }
    }

    private void setDataSourceFromResource(Resources resources,
                                           MediaPlayer player, int res) throws IOException {
        AssetFileDescriptor afd = resources.openRawResourceFd(res);
        if (afd != null) {
            // Offset and length limit playback to this resource's bytes within the package file;
            // the descriptor is closed right after setDataSource.
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());
            afd.close();
        }
    }

    public void stopTone() {

        if (isPlaying) {
            isPlaying = false;
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            mVibrator.cancel();
        }
    }

}
