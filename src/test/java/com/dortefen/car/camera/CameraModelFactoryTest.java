/*
 * A Robolectric test of CameraModelFactory.getInstance().getCameraModel, which maps a mode string
 * to a camera model. Mode "3" gives a LicenseCodeModel with the license-code title, and a second
 * call returns the same instance. An unknown mode "9" falls back to NormalCameraModel with title
 * 0. load adds the model's view as the frame's first child.
 */
package com.dortefen.car.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.dortefen.car.R;
import com.dortefen.car.camera.base.BaseCameraModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraModelFactoryTest {

    @Test
    public void publishCameraPicksTheTemplateOfItsMode() {
        BaseCameraModel vin = CameraModelFactory.getInstance().getCameraModel("3");
        assertTrue(vin instanceof LicenseCodeModel);
        assertEquals(R.string.car_camera_license_code_title, vin.getTitleResId());
        // The same object comes back, so any state set on the model is shared by every caller that
        // asks for mode "3".
        assertSame(vin, CameraModelFactory.getInstance().getCameraModel("3"));

        BaseCameraModel unknown = CameraModelFactory.getInstance().getCameraModel("9");
        assertTrue(unknown instanceof NormalCameraModel);
        assertEquals(0, unknown.getTitleResId());

        FrameLayout frame = new FrameLayout(RuntimeEnvironment.getApplication());
        vin.load(RuntimeEnvironment.getApplication(), frame);
        // load places mModelView itself into the frame as child 0.
        assertSame(vin.mModelView, frame.getChildAt(0));
    }
}
