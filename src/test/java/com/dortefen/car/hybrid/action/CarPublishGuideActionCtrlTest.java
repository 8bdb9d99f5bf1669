/*
 * Checks the publish guide action from JSON to dialog. A parser made from the ctrl's parser class
 * turns JSON with two picture URLs into a bean, and the ctrl shows a dialog for it. Each tap on
 * the guide image moves the guide on, and the dialog closes on the tap after the last picture. The
 * ctrl reaches its host through a CommonWebDelegate wrapping a fragment already added to a running
 * activity.
 */
package com.dortefen.car.hybrid.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.car.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarPublishGuideActionCtrlTest {

    @Test
    public void guideShowsItsPicturesOneByOneAndClosesAfterTheLast() throws Exception {
        // The app starts Fresco in its Application; the guide's picture view needs it.
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(org.robolectric.RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so it has an activity by the time the ctrl
        // needs one.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        CarPublishGuideActionCtrl ctrl = new CarPublishGuideActionCtrl(new CommonWebDelegate(fragment));

        WebActionParser parser = (WebActionParser) ctrl.getActionParserClass("show_publish_leadingpage").newInstance();
        ActionBean bean = parser.parseWebjson(new JSONObject(
                "{\"action\":\"show_publish_leadingpage\",\"pics\":[\"https://img.example/1.png\",\"https://img.example/2.png\"]}"));
        // A null from validate means the bean is accepted.
        assertEquals(null, bean.validate());
        ctrl.dealActionInUIThread(bean, null, null);

        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.car_publish_guide_image).performClick();
        // Idling the main looper runs whatever the click posted before the dialog state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.car_publish_guide_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Two pictures, two taps: the first leaves the guide showing, and the second dismisses it.
        assertFalse(guide.isShowing());
    }
}
