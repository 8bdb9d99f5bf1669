package com.dortefen.car.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TabWidget;

import androidx.fragment.app.Fragment;

import com.dortefen.activity.city.CityHotActivity;
import com.dortefen.car.R;
import com.dortefen.car.majia.CarMajiaCategoryFragmentActivity;
import com.norsafen.ShadowFrameworkTabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The car home's 分类 tab shows the category page under its big top bar; its bottom bar
 * holds the tabs side by side, and a tap on one switches the page.
 */
@RunWith(RobolectricTestRunner.class)
public class CarCategoryFragmentTest {

    @Before
    public void setUp() {
        // the app starts Fresco once a process; a test before this one may have shut it down (its flag stays set)
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    @Config(shadows = {ShadowFrameworkTabHost.class, ShadowFrameworkTabHost.Spec.class})
    public void bottomBarHoldsTheTabsSideBySideAndATapSwitchesThePage() {
        CarMajiaCategoryFragmentActivity home = Robolectric.buildActivity(CarMajiaCategoryFragmentActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        TabWidget bar = home.mTabHost.getTabWidget();
        assertEquals(4, bar.getTabCount());
        // side by side in the bar: the second starts where the first ends
        assertTrue(bar.getChildTabViewAt(0).getWidth() > 0);
        assertEquals(bar.getChildTabViewAt(0).getRight(), bar.getChildTabViewAt(1).getLeft());

        bar.getChildTabViewAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(home.mTabHost.getCurFragment()), home.mTabHost.getCurFragment() instanceof CarCategoryFragment);
    }

    @Test
    public void categoryTabShowsItsTopBarWhoseCityLabelOpensTheCityPage() {
        CarMajiaCategoryFragmentActivity home = Robolectric.buildActivity(CarMajiaCategoryFragmentActivity.class).setup().get();
        home.mTabHost.setCurrentTab(0);
        ShadowLooper.idleMainLooper();

        Fragment tab = home.mTabHost.getCurFragment();
        assertTrue(String.valueOf(tab), tab instanceof CarCategoryFragment);
        View page = tab.getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.big_top_layout).getVisibility());
        // the small bar waits until the big one scrolls away
        assertEquals(View.GONE, page.findViewById(R.id.title_layout).getVisibility());

        page.findViewById(R.id.tv_sticky_city).performClick();
        Intent city = shadowOf(home).getNextStartedActivity();
        assertEquals(CityHotActivity.class.getName(), city.getComponent().getClassName());
    }
}
