package com.dortefen.car.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.car.hybrid.action.CarMediaPublishActionNewCtrl;
import com.dortefen.car.hybrid.parser.CarMediaPublishActionParser;

import com.dortefen.car.fragment.CarCameraCaptureFragment;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The car publish's capture page (car_photo_selector_new, publishMode "4") opens with its plate cover ready. */
@RunWith(RobolectricTestRunner.class)
public class CarCameraAlbumActivityTest {

    @After
    public void tearDown() {
        Fresco.shutDown();
        SoLoader.deinitForTest();
    }

    @Test
    public void capturePageOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment web = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(web, "page").commitNow();
        CarMediaPublishActionNewCtrl ctrl = new CarMediaPublishActionNewCtrl(new CommonWebDelegate(web));
        JSONObject call = new JSONObject().put("action", "car_photo_selector_new").put("type", "show_video")
                .put("params", new JSONObject().put("callback", "onPics").put("publishMode", "4"));
        ctrl.dealActionInUIThread(new CarMediaPublishActionParser().parseWebjson(call), null, null);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CarCameraAlbumActivity.class.getName(), intent.getComponent().getClassName());

        CarCameraAlbumActivity page = Robolectric.buildActivity(CarCameraAlbumActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        Fragment capture = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof CarCameraCaptureFragment) {
                capture = f;
            }
        }
        assertNotNull(capture);
        assertNotNull(capture.getView());
        assertEquals(true, capture.isResumed());
    }
}
