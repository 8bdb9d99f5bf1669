/*
 * Checks WubaVideoView against a faked mobile-data network and a clip that ShadowMediaPlayer
 * knows. The first test taps play, gets a confirmation dialog instead of playback, accepts it,
 * then taps again to pause, checking isPlaying, the state value and the button icon. The second
 * test mutes and unmutes through the voice button and reads STREAM_MUSIC from the AudioManager.
 * The static VideoHelper.sNotWifiSupportPlay flag is reset before and after each test because
 * accepting the dialog sets it.
 */
package com.dortefen.tribe.platformvideo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageButton;

import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.platformserviceimp.LoggerServiceImpl;
import com.dortefen.tribe.R;
import com.dortefen.tribe.utils.picture.ImageLoaderUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** The tribe video player asks before playing on mobile data, then plays and pauses. */
@RunWith(RobolectricTestRunner.class)
public class WubaVideoViewTest {
    private static final String URL = "http://video.example/clip.mp4";
    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        ImageLoaderUtils.setInstance(app);
        PlatFormServiceRegistry.registeILoggerService(LoggerServiceImpl.class);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected mobile connection, which the player checks before it
        // starts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // MediaInfo gives the clip a duration of 60000 ms and a preparation delay of 0, so the
        // shadow player can prepare this URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(URL)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Starting from false makes the first play ask for confirmation.
        VideoHelper.sNotWifiSupportPlay = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Resets the static so a value set by accepting the dialog does not carry into later
        // tests.
        VideoHelper.sNotWifiSupportPlay = false;
    }

    @Test
    public void mobileDataAsksFirstThenPlaysAndPauses() {
        WubaVideoView videoView = new WubaVideoView(activity);
        activity.setContentView(videoView);
        // Idling after setVideoPath lets preparation finish before play is tapped.
        videoView.setVideoPath(URL);
        shadowOf(Looper.getMainLooper()).idle();
        ImageButton play = videoView.findViewById(R.id.video_play_ibtn);

        // On mobile data, with the flag false, the first tap opens a dialog and nothing plays yet.
        play.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(videoView.isPlaying());

        // The positive button's id is looked up by name in the app's package at runtime.
        int positive = activity.getResources().getIdentifier("positiveButton", "id", activity.getPackageName());
        dialog.findViewById(positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting sets the flag and starts playback; 3 is the state the view reports while
        // isPlaying is true.
        assertTrue(VideoHelper.sNotWifiSupportPlay);
        assertTrue(videoView.isPlaying());
        assertEquals(3, videoView.getCurrentState());

        // The next tap pauses: isPlaying turns false, the state becomes 4 and the button shows the
        // play drawable again.
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(videoView.isPlaying());
        assertEquals(4, videoView.getCurrentState());
        assertEquals(R.drawable.tribe_video_btn_play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unmuteRestoresTheVolumeSetBeforeMuting() {
        WubaVideoView videoView = new WubaVideoView(activity);
        activity.setContentView(videoView);
        android.media.AudioManager audio = (android.media.AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Picks a volume that differs from the current one (4 if the current is 3, otherwise 3),
        // so the restore can be told apart from no change.
        int volume = audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) == 3 ? 4 : 3;
        // the user turns the volume by the keys, then mutes and unmutes the player
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, volume, 0);
        videoView.findViewById(R.id.video_voice).performClick();
        // Muting sets the music stream to 0.
        assertEquals(0, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
        videoView.findViewById(R.id.video_voice).performClick();
        // Unmuting brings back the volume set through AudioManager just before muting.
        assertEquals(volume, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
    }
}
