/*
 * Plays a short sound and vibration when an incoming message arrives, gated by several checks.
 * notifyMessageReceived drops a null message or one that falls inside the throttle window. It also
 * drops the message when no live activity is attached, or when that activity implements the nested
 * interface and refuses it. Otherwise it asks the client asynchronously for the current talk, and
 * only a talk that is not silent reaches the sound and vibration helpers. Shared static state
 * drives all of this: lastNotificationTime, updated only after the silent check passes, and the
 * two enable flags set through setSoundEnable and setVibrateEnable.
 */
package com.dortefen.imsg.notification;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.event.DetailTalkEvent;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.lifecycle.IMLifeCycleManager;

public class IMMessageNotification {

    /**
     * Throttle window in milliseconds: if the previous notification played at t=10000, a message
     * at t=13000 (gap 3000) is dropped, while one at t=15000 (gap 5000, not below 5000) proceeds.
     */
    private static final long MESSAGE_NOTIFICATION_INTERVAL = 5000L;
    /**
     * -1 marks "never notified", so the first message of the process is never throttled.
     */
    private static long lastNotificationTime = -1L;
    private static boolean isSoundEnable = true;
    private static boolean isVibrateEnable = true;

    public static void notifyMessageReceived(String currentSource, Message message) {
        if (message == null) {
            return;
        }

        // The timestamp is written only inside the later talk callback, so the window counts from
        // the last sound or vibration actually triggered, not from the last message seen.
        if (lastNotificationTime != -1 && (System.currentTimeMillis() - lastNotificationTime < MESSAGE_NOTIFICATION_INTERVAL)) {
            return;
        }

        Activity activity = IMLifeCycleManager.getAttachActivity();
        if (activity == null) {
            return;
        }

        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // An activity that does not implement the interface places no veto, so every message
        // passes this step for it.
        if (activity instanceof IMNewMessageNotification) {
            IMNewMessageNotification newMessageNotification = (IMNewMessageNotification) activity;
            if (!newMessageNotification.isNewMessageNotificationEnable(message)) {
                return;
            }
        }

        // The talk lookup is keyed by the other party's id and source, and its answer arrives
        // through a callback, so sound and vibration happen whenever the client delivers it, not
        // during this call.
        IMClientManager.getInstance()
                .getClient(currentSource)
                .getMessageHandle()
                .getCurrentTalk(message.getTalkOtherUserInfo().mUserId, message.getTalkOtherUserInfo().mUserSource, new ICallback<DetailTalkEvent>() {
                    @Override
                    public void callback(DetailTalkEvent event) {
                        // A missing event or missing talk counts as not silent, so the
                        // notification still plays.
                        if (event != null && event.mDetailTalk != null && event.mDetailTalk.isSilent()) {
                            return;
                        }
                        lastNotificationTime = System.currentTimeMillis();
                        AudioManager audioManager = (AudioManager) AppEnv.mAppContext.getSystemService(Context.AUDIO_SERVICE);
                        if (null == audioManager) {
                            return;
                        }
                        // Vibration is skipped only in silent ringer mode, so it runs in both
                        // normal and vibrate modes; playNewMessageSound makes its own decision
                        // from the ring stream volume.
                        int mode = audioManager.getRingerMode();
                        playNewMessageSound(audioManager);
                        if (mode != AudioManager.RINGER_MODE_SILENT) {
                            vibrateNewMessage();
                        }
                    }
                });

    }

    private static void playNewMessageSound(final AudioManager audioManager) {
        if (!isSoundEnable) {
            return;
        }
        // A ring volume of zero skips the sound entirely, without creating a player.
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        if (streamVolume == 0) {
            return;
        }
        final MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            Uri uriSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mediaPlayer.setDataSource(AppEnv.mAppContext, uriSound);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mediaPlayer.setVolume(streamVolume, streamVolume);//设置这个pop声音的音量与铃声的音量一致
            // Playback starts only after the asynchronous prepare finishes, and the focus request
            // lets other audio duck instead of stopping.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    audioManager.requestAudioFocus(null, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                    mediaPlayer.start();
                }
            });
            // Nothing else keeps a reference to the player, so this listener gives back audio
            // focus and releases the player when the sound ends.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    audioManager.abandonAudioFocus(null);
                    mp.release();
                }
            });
            // Returns immediately; on success the prepared and completion listeners above do the
            // rest of the work.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LOGGER.e(e);
            // If setup throws, prepare never completes and the completion listener never fires, so
            // the player is released here instead.
            mediaPlayer.release();
        }
    }

    private static void vibrateNewMessage() {
        if(!isVibrateEnable){
            return;
        }
        Vibrator vibrator = (Vibrator) AppEnv.mAppContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // A single fixed 300 ms pulse.
            vibrator.vibrate(300L);
        }
    }

    /**
     * Lets the attached activity veto the sound and vibration for each message;
     * notifyMessageReceived only consults it when the activity implements it.
     */
    public interface IMNewMessageNotification {
        boolean isNewMessageNotificationEnable(Message message);
    }

    public static void setVibrateEnable(boolean isVibrateEnable) {
        IMMessageNotification.isVibrateEnable = isVibrateEnable;
    }

    public static void setSoundEnable(boolean isSoundEnable) {
        IMMessageNotification.isSoundEnable = isSoundEnable;
    }
}
