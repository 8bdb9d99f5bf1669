/*
 * Opens CarPublishCameraActivity in driving-licence mode and checks that its guide overlay locks
 * the shutter until dismissed. It then checks that a second instance built from the same intent
 * skips the guide. The mode comes from two places: a publishMode extra inside the wrapped flow
 * data and a mode_key extra on the intent itself.
 */
package com.dortefen.car.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dortefen.car.R;
import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.tribe.publish.album.PicFlowData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarPublishCameraActivityTest {

    /** The driving-licence camera shows its shooting guide once, over a locked shutter. */
    @Test
    public void licenceCameraShowsItsGuideFirstAndUnlocksTheShutterWhenClosed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PicFlowData flow = new PicFlowData();
        Bundle extras = new Bundle();
        // publishMode 1 travels inside the flow data extras, while mode_key 2 below is a plain
        // intent extra, and the test treats this pair as licence mode.
        extras.putString("publishMode", "1");
        flow.setExtras(extras);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarPublishCameraActivity.class);
        intent.putExtra("mode_key", "2");
        AlbumUtils.wrappPicFlowData(intent, flow);

        CarPublishCameraActivity camera = Robolectric.buildActivity(CarPublishCameraActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.license_guide_rl).getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.btn_help).getVisibility());
        // A shutter that is not clickable is how the test sees the lock while the guide is up.
        assertFalse(camera.findViewById(R.id.btn_take).isClickable());

        // Dismissing the guide is expected both to hide it and to make the shutter clickable
        // again.
        camera.findViewById(R.id.license_guide_btn_tv).performClick();
        assertEquals(View.GONE, camera.findViewById(R.id.license_guide_rl).getVisibility());
        assertTrue(camera.findViewById(R.id.btn_take).isClickable());

        // a second visit starts without the guide
        CarPublishCameraActivity again = Robolectric.buildActivity(CarPublishCameraActivity.class, intent).setup().get();
        // The second activity gets the identical intent, so the hidden guide has to come from
        // state kept beyond the first instance.
        assertEquals(View.GONE, again.findViewById(R.id.license_guide_rl).getVisibility());
    }
}
