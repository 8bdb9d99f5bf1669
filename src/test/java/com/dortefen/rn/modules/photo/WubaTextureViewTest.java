package com.dortefen.rn.modules.photo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.os.HandlerThread;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The camera preview view gives the camera back when its surface goes. */
@RunWith(RobolectricTestRunner.class)
public class WubaTextureViewTest {

    /** The surface goes while the camera thread has not yet opened the camera. */
    @Test
    public void surfaceGoneBeforeTheCameraOpensFreesTheCamera() throws InterruptedException {
        WubaTextureView view = new WubaTextureView(RuntimeEnvironment.getApplication());
        Looper cameraLooper = ReflectionHelpers.<HandlerThread>getField(view, "mHandlerThread").getLooper();
        SurfaceTexture surface = new SurfaceTexture(0);

        ShadowLooper.pauseLooper(cameraLooper);
        view.onSurfaceTextureAvailable(surface, 720, 1280);
        view.onSurfaceTextureDestroyed(surface);
        // The camera thread runs what is queued and quits.
        cameraLooper.getThread().join(2000);

        assertNull(ReflectionHelpers.getField(view, "mCamera"));
    }

    /** The surface goes with the view: the camera thread ends, and a view attached again gets a new one. */
    @Test
    public void surfaceGoneEndsTheCameraThread() throws InterruptedException {
        WubaTextureView view = new WubaTextureView(RuntimeEnvironment.getApplication());
        HandlerThread cameraThread = ReflectionHelpers.getField(view, "mHandlerThread");

        view.onSurfaceTextureDestroyed(new SurfaceTexture(0));
        cameraThread.join(2000);
        assertFalse(cameraThread.isAlive());

        view.onAttachedToWindow();
        assertTrue(ReflectionHelpers.<HandlerThread>getField(view, "mHandlerThread").isAlive());
    }
}
