/*
 * Measures a RatioWubaDraweeView with an exact width of 670 and a height limit of 1000, and
 * expects a height of 500.
 */
package com.dortefen.todaynews.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A news picture takes its height from its width. */
@RunWith(RobolectricTestRunner.class)
public class RatioWubaDraweeViewTest {

    @Test
    public void heightFollowsWidthAtTheRatio() {
        Application app = RuntimeEnvironment.getApplication();
        // Fresco must be initialized before a drawee view is built, and test mode keeps SoLoader
        // from loading native libraries.
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        RatioWubaDraweeView view = new RatioWubaDraweeView(app);

        // The AT_MOST height leaves room above 500, so the height comes from the width and not
        // from the limit.
        view.measure(View.MeasureSpec.makeMeasureSpec(670, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));

        assertEquals(670, view.getMeasuredWidth());
        assertEquals(500, view.getMeasuredHeight());
    }
}
