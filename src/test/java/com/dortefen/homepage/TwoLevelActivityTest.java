/*
 * Starts TwoLevelActivity directly with a SecondFloor extra and checks which view it shows for
 * each resource type. Type "1" shows the image view and hides the animation view, and a tap on the
 * layout finishes the activity. Type "2" shows the animation view and hides the image view, even
 * though no file exists at its resourceFilePath. setUp puts SoLoader in test mode before Fresco is
 * initialized, and gives the preferences helper and AppEnv the application context.
 */
package com.dortefen.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.mainframe.R;
import com.dortefen.model.HomeConfigDataBean;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TwoLevelActivityTest {

    @Before
    public void setUp() {
        SoLoader.setInTestMode();
        PublicPreferencesUtils.setApplicationContext(RuntimeEnvironment.getApplication());
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void imageFloorShowsThePictureAndATapOpensItsActionAndCloses() {
        HomeConfigDataBean.SecondFloor floor = new HomeConfigDataBean.SecondFloor();
        floor.resourceType = "1";
        floor.resourceUrl = "https://img.example/floor.png";
        // The action is a pagetrans link in jump JSON; the test checks only that the tap finishes
        // the activity, not which page it opens.
        floor.action = "{\"action\":\"pagetrans\",\"tradeline\":\"core\",\"content\":{\"pagetype\":\"link\",\"url\":\"https://m.example/floor\"}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TwoLevelActivity.class)
                .putExtra(TwoLevelActivity.TWO_LEVEL_INTENT_KEY, floor);
        TwoLevelActivity activity = Robolectric.buildActivity(TwoLevelActivity.class, intent).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.twoLevelDraweeView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.twoLevelLottieView).getVisibility());

        activity.findViewById(R.id.twoLevelLayout).performClick();
        // isFinishing turns true once finish() has been called, so the tap must close the activity
        // during performClick.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void animationFloorWhoseFileIsMissingStillOpens() {
        HomeConfigDataBean.SecondFloor floor = new HomeConfigDataBean.SecondFloor();
        floor.resourceType = "2";
        // Nothing ever creates this path, so the activity must set up without throwing when the
        // animation file is missing.
        floor.resourceFilePath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "floor/anim.json").getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TwoLevelActivity.class)
                .putExtra(TwoLevelActivity.TWO_LEVEL_INTENT_KEY, floor);
        TwoLevelActivity activity = Robolectric.buildActivity(TwoLevelActivity.class, intent).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.twoLevelLottieView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.twoLevelDraweeView).getVisibility());
    }
}
