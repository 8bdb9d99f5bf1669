/*
 * Tests WBUIVideoViewManager props and the play command without a JavaScript runtime.
 * ShadowJsEvents replaces ReactContext.getJSModule with a proxy that records each receiveEvent
 * event name, ShadowArguments gives plain maps, and the bridge package is instrumented so both
 * shadows apply. Each test sets up Fresco, resumes a host activity, makes the view through the
 * manager, sets props and commits them with onAfterUpdateTransaction, as React Native does after a
 * batch of prop updates.
 */
package com.dortefen.rn.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.dortefen.wplayer.widget.WPlayerVideoView;
import com.facebook.drawee.drawable.ScalingUtils;
import com.dortefen.rn.modules.login.ShadowArguments;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** RN video component (RCTWBVideoView): the url prop and the play command open the video; the page hears onPrepared. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, WBUIVideoViewManagerTest.ShadowJsEvents.class},
        instrumentedPackages = "com.facebook.react.bridge")
public class WBUIVideoViewManagerTest {

    /** Without a JS instance the view's events are recorded here by name. */
    @Implements(ReactContext.class)
    public static class ShadowJsEvents {
        /**
         * Static, so events from every test in this class gather in one list.
         */
        static final List<String> EVENTS = new ArrayList<>();

        @Implementation
        protected <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
            // The proxy answers for any JS module interface; every call returns null, which suits
            // void methods.
            return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                    (proxy, method, args) -> {
                        if ("receiveEvent".equals(method.getName())) {
                            // For receiveEvent(targetTag, eventName, event) the second argument is
                            // the event name.
                            EVENTS.add((String) args[1]);
                        }
                        return null;
                    }));
        }
    }

    @Test
    public void urlAndPlayCommandPrepareTheVideo() {
        // SoLoader test mode and Fresco setup come before views that load images are made.
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext reactContext = new ReactApplicationContext(activity);
        // Resumed so the context has a current activity.
        reactContext.onHostResume(activity);
        ThemedReactContext context = new ThemedReactContext(reactContext, activity);
        String path = new File(activity.getCacheDir(), "clip.mp4").getAbsolutePath();
        // Registers 8000 ms of media with no preparation delay for this path with
        // ShadowMediaPlayer, so the player can prepare a file that is never written.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(8000, 0));

        WBUIVideoViewManager manager = new WBUIVideoViewManager();
        WubaRNVideoView view = manager.createViewInstance(context);
        // Cover, URL and prepare flag are set first and committed together by
        // onAfterUpdateTransaction before the play command.
        manager.setVideoCover(view, "");
        manager.setVideoUrl(view, path);
        manager.setPrepare(view, true);
        manager.onAfterUpdateTransaction(view);
        // The play command comes after the commit, so the URL is already in place.
        manager.receiveCommand(view, VideoConstants.COMMAND_PLAY_ID, null);
        // Runs what the player and view posted to the main looper, including the prepared event.
        shadowOf(Looper.getMainLooper()).idle();

        // The message lists all recorded events if onPrepared is missing.
        assertTrue(ShadowJsEvents.EVENTS.toString(), ShadowJsEvents.EVENTS.contains("onPrepared"));
        WPlayerVideoView player = view.findViewById(com.dortefen.mainframe.R.id.video_surface);
        // 8000 matches the media info registered above.
        assertEquals(8000, player.getDuration());
        // After the play command the player's target state is playing.
        assertEquals(WPlayerVideoView.STATE_PLAYING, player.getTargetState());
    }

    /** A page that drops its resizeMode gets the "contain" default. */
    @Test
    public void droppedResizeModeFallsBackToContain() {
        // Same setup as the first test, without a media file.
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext reactContext = new ReactApplicationContext(activity);
        reactContext.onHostResume(activity);
        WBUIVideoViewManager manager = new WBUIVideoViewManager();
        WubaRNVideoView view = manager.createViewInstance(new ThemedReactContext(reactContext, activity));
        manager.setVideoCover(view, "");
        manager.setVideoUrl(view, "");
        // "cover" is committed first so the null that follows has to replace a set mode, not just
        // leave an unset one.
        manager.setResizeMode(view, "cover");
        manager.onAfterUpdateTransaction(view);

        // Null is the prop as dropped by the page; it is committed the same way.
        manager.setResizeMode(view, null);
        manager.onAfterUpdateTransaction(view);

        com.facebook.drawee.view.SimpleDraweeView cover = view.findViewById(com.dortefen.mainframe.R.id.video_cover);
        // FIT_CENTER on the cover image is what "contain" maps to.
        assertEquals(ScalingUtils.ScaleType.FIT_CENTER, cover.getHierarchy().getActualImageScaleType());
    }
}
