/*
 * Starts CarVideoPlayActivity through its intentTo helper from a plain host activity, then builds
 * the player from the captured intent and presses its back button. The player is expected to
 * finish with RESULT_OK and a result intent carrying the play state and a seek value.
 */
package com.dortefen.car.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dortefen.car.R;
import com.dortefen.car.model.CarVideoBean;
import com.dortefen.tradeline.model.JumpDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CarVideoPlayActivityTest {

    @Test
    public void backHandsThePlayStateToTheDetailPage() {
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        CarVideoBean bean = new CarVideoBean();
        bean.videoURL = "http://127.0.0.1:1/car.mp4";
        bean.title = "宝马3系";
        // The last argument, 1001, is checked below as the request code of the activity started
        // for a result.
        CarVideoPlayActivity.intentTo(detail, "", false, 0, bean, new JumpDetailBean(), 1001);
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);

        // The player is built from the exact started intent, so it reads the bean the helper
        // packed.
        CarVideoPlayActivity player = Robolectric.buildActivity(CarVideoPlayActivity.class, started.intent).setup().get();
        assertEquals(android.view.View.VISIBLE, player.findViewById(R.id.car_video_play_btn).getVisibility());
        player.findViewById(R.id.car_video_play_back).performClick();

        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        Intent result = shadowOf(player).getResultIntent();
        // The default passed here is true, so reading false proves the extra was written as false.
        assertEquals(false, result.getBooleanExtra("isVideoPlaying", true));
        // Only the presence of seek is checked, not its value.
        assertTrue(result.hasExtra("seek"));
    }
}
