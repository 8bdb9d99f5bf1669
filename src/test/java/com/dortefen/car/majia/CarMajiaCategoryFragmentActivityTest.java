/*
 * Starts the car home activity with Fresco ready. It then checks that a RESULT_OK result for
 * request code 1000, the return from the install step of the update, starts an ACTION_VIEW intent
 * typed as an Android package archive.
 */
package com.dortefen.car.majia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CarMajiaCategoryFragmentActivityTest {

    /** FileProvider keeps each authority's folders for the JVM; another test's app has other folders. */
    @After
    public void forgetTheProvidersFolders() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Back from the install step of the update, the downloaded package goes to the installer. */
    @Test
    public void installResultStartsTheInstallerOnTheDownloadedPackage() {
        // The cache is cleared before the run as well. A cache filled by a test that ran earlier
        // in the JVM would point the provider at that app's folders.
        forgetTheProvidersFolders();
        // Test mode lets Fresco initialize without loading native libraries; the home activity's
        // image views need Fresco at setup.
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        CarMajiaCategoryFragmentActivity home = Robolectric.buildActivity(CarMajiaCategoryFragmentActivity.class).setup().get();
        // Drains the activity the home starts during setup, so the read below sees only what
        // onActivityResult starts.
        shadowOf(home).getNextStartedActivity();

        // 1000 is the request code the activity treats as the install step; no result data is
        // needed.
        home.onActivityResult(1000, Activity.RESULT_OK, null);

        Intent install = shadowOf(home).getNextStartedActivity();
        assertNotNull("no installer started", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
    }
}
