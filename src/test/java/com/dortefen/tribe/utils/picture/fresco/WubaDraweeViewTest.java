/*
 * Checks that a reused WubaDraweeView drops state left by an earlier load. After a null URI, no
 * image request remains on the controller builder. After an auto-scale load, a later plain load
 * carries no controller listener. Each test first puts SoLoader in test mode and initialises
 * Fresco.
 */
package com.dortefen.tribe.utils.picture.fresco;

import static org.junit.Assert.assertNull;

import android.app.Application;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A picture view reused for a row without a picture. */
@RunWith(RobolectricTestRunner.class)
public class WubaDraweeViewTest {

    @Test
    public void missingPictureDoesNotLoadThePreviousOneAgain() {
        Application app = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        WubaDraweeView view = new WubaDraweeView(app);
        view.setImageURI(Uri.parse("https://pic.example/a.jpg"));

        // The null stands for a row with no picture; the cast selects the Uri overload.
        view.setImageURI((Uri) null);

        assertNull(view.getControllerBuilder().getImageRequest());
    }

    @Test
    public void laterPictureIsNotScaledByAnEarlierAutoScaleLoad() {
        Application app = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        WubaDraweeView view = new WubaDraweeView(app);
        view.setAutoScaleImageURI(Uri.parse("https://pic.example/a.jpg"));

        view.setImageWithDefaultId(Uri.parse("https://pic.example/b.jpg"), 0);

        // No listener is left from the auto-scale load to rescale b.jpg.
        assertNull(view.getControllerBuilder().getControllerListener());
    }
}
