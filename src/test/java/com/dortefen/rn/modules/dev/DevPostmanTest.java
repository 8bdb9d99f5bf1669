/*
 * Sends dev-page commands through DevPostman.send the way its JS does: a map with cmd and params,
 * plus a callback. postman() takes the module from RNPartyModulePackage and resumes the React
 * context with a FragmentActivity, which later records started activities. The IMAGE test checks
 * that the add-image page opened for result with its picture limit. The FPS test drives the main
 * looper in 16 ms frames and reads the rate text from whichever window holds fps_value, then
 * checks that switching off removes it.
 */
package com.dortefen.rn.modules.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.hybrid.publish.activity.addimage.PublishAddImageActivity;
import com.dortefen.mainframe.R;
import com.dortefen.rn.RNCommonModuleHandler;
import com.dortefen.rn.RNPartyModulePackage;
import com.dortefen.tribe.publish.album.PicFlowData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The dev page's commands, sent through DevPostman.send as its JS does. */
@RunWith(RobolectricTestRunner.class)
public class DevPostmanTest {

    /**
     * Set by postman(), so each test calls postman() before reading it.
     */
    private FragmentActivity activity;

    /** The dev page's DevPostman module as the RN package creates it, with a page in front. */
    private DevPostman postman() {
        RNPartyModulePackage.getInstance().registerModules(new RNCommonModuleHandler());
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        DevPostman postman = null;
        for (NativeModule module : RNPartyModulePackage.getInstance().attach(5, "195").createNativeModules(context)) {
            if ("DevPostman".equals(module.getName())) {
                postman = (DevPostman) module;
            }
        }
        assertNotNull(postman);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Makes the activity the current host that commands start pages from.
        context.onHostResume(activity);
        return postman;
    }

    /** send("IMAGE", image_choose) reaches ImageCmd, which opens the add-image page for request 222 with at most 2 pictures. */
    @Test
    public void imageCommandOpensTheAddImagePage() {
        DevPostman postman = postman();
        // the user has allowed the storage that the add-image page asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        final List<Object> answers = new ArrayList<>();
        // The IMAGE command with key image_choose, which ImageCmd turns into the add-image launch.
        postman.send(JavaOnlyMap.of("cmd", "IMAGE", "params", JavaOnlyMap.of("key", "image_choose")), new Callback() {
            @Override
            public void invoke(Object... args) {
                answers.add(args[0]);
            }
        });

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(PublishAddImageActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(222, started.requestCode);
        // PicFlowData travels as a parcelable extra under AlbumUtils.PIC_FLOW_DATA; its limit here
        // is 2.
        PicFlowData flowData = started.intent.getParcelableExtra(AlbumUtils.PIC_FLOW_DATA);
        assertEquals(2, flowData.getMaxImageSize());
        assertEquals(1, answers.size());
        // The callback answers success once, right after the page is started.
        assertEquals("success", answers.get(0));
    }

    /** The native FPS switch shows the measured frame rate in its text window; off removes it. */
    @Test
    public void nativeFpsSwitchShowsTheRateWindow() {
        DevPostman postman = postman();
        // the user has allowed drawing over other apps; the screen draws a frame every 16 ms of the clock
        ShadowSettings.setCanDrawOverlays(true);
        // With the choreographer paused, frames fire only as the looper clock moves, one per 16 ms
        // delay.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Callback ignored = new Callback() {
            @Override
            public void invoke(Object... args) {
            }
        };
        postman.send(JavaOnlyMap.of("cmd", "NATIVE_FPS_DETECT", "params", JavaOnlyMap.of("on", true)), ignored);
        // 125 frames of 16 ms give 2000 ms, two seconds of frames for the rate to be measured.
        for (int frame = 0; frame < 125; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        TextView fps = fpsWindowText();
        assertNotNull("no FPS window", fps);
        // The text must be a positive whole number with no leading zero followed by FPS; the text
        // itself is the failure message.
        assertTrue(fps.getText().toString(), fps.getText().toString().matches("[1-9]\\d*FPS"));

        postman.send(JavaOnlyMap.of("cmd", "NATIVE_FPS_DETECT", "params", JavaOnlyMap.of("on", false)), ignored);
        // Off removes the window, so no root view holds fps_value any more.
        assertNull(fpsWindowText());
    }

    /**
     * Searches every window's root view for fps_value and returns the first match, or null when
     * none has it.
     */
    private static TextView fpsWindowText() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            TextView text = windows.getRootView(name).findViewById(R.id.fps_value);
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
