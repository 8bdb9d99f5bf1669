/*
 * Saves an abroad city through HotCityIntermediary.changeArea, waits until that change emits, then
 * starts HomeActivity. It checks that the current tab fragment is an attached AbroadHomeFragment.
 */
package com.dortefen.home.tab.ctrl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.dortefen.activity.city.HotCityIntermediary;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.home.activity.HomeActivity;
import com.dortefen.international.AbroadHomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A city abroad chosen on the city page gets the abroad home on the home tab.
 */
@RunWith(RobolectricTestRunner.class)
public class AbroadHomeTabTest {

    @Before
    public void setUp() {
        // SoLoader is put in test mode before Fresco is initialized, so Fresco does not try to
        // load native libraries under the test JVM.
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void abroadCityOpensTheAbroadHome() {
        Context context = RuntimeEnvironment.getApplication();
        CityBean city = new CityBean();
        city.setId("9001");
        city.setName("东京");
        city.setDirname("tokyo");
        city.setIsAbroad(true);
        // toBlocking().first() waits for the change to emit before HomeActivity is built, so the
        // home page reads the abroad city.
        HotCityIntermediary.changeArea(context, city).toBlocking().first();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(context, HomeActivity.class)).setup().get();
        // Idling the main looper runs the tab setup the activity posted; without it the current
        // fragment may not be attached yet.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = home.getTabCtrlManager().getCurrentFragment();
        assertTrue(String.valueOf(tab), tab instanceof AbroadHomeFragment);
        assertTrue(tab.isAdded());
    }
}
