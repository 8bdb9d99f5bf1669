/*
 * Starts the tone service with the dog type in its extras and reads Robolectric's vibrator shadow
 * to check the vibration length it recorded.
 */
package com.dortefen.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Asking for the dog tone plays it and vibrates the phone for one second. */
@RunWith(RobolectricTestRunner.class)
public class CloudCameraPlayServiceTest {

    @Test
    public void toneRequestVibratesOneSecond() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CloudCameraPlayService.class).putExtra("type", CloudCameraPlayService.DOG_TYPE);

        // create followed by startCommand with flags 0 and start id 1 delivers the intent as a
        // system start would, so onStartCommand sees the type extra.
        Robolectric.buildService(CloudCameraPlayService.class, intent).create().startCommand(0, 1);

        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The shadow keeps the duration of the last vibrate call, which must be 1000 milliseconds.
        assertEquals(1000L, shadowOf(vibrator).getMilliseconds());
    }
}
