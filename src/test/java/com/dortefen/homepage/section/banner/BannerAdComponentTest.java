/*
 * Binds BannerAdComponent to a HomePageBannerBean in a Robolectric activity and reads back its
 * ViewPager and dot row by id. One test pages through three ads and checks which dot is selected;
 * the other binds an empty list and lays the pager out to show it holds no page. createView is
 * called several times and is expected to return the same view, since one call's result is added
 * to the layout and later calls are searched for its children.
 */
package com.dortefen.homepage.section.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.picture.fresco.FrescoWubaInitializer;
import com.dortefen.homepage.data.bean.HomePageBannerBean;
import com.dortefen.homepage.view.flingappbarlayout.HomePageAppBarLayout;
import com.dortefen.mainframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BannerAdComponentTest {

    /**
     * Builds an ad whose image url and action both carry the title, so each ad differs from the
     * others.
     */
    private static HomePageBannerBean.AdsInfo ad(String title) {
        HomePageBannerBean.AdsInfo info = new HomePageBannerBean.AdsInfo(title);
        info.setImageSrc("http://img/" + title + ".png");
        info.setAction("wbmain://jump/core/" + title);
        return info;
    }

    @Test
    public void bannerPagesTheAdsAndItsDotFollowsThePage() {
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        // nativeLibraryDir is pointed at the cache dir before the Fresco initializer runs.
        AppEnv.mAppContext.getApplicationInfo().nativeLibraryDir = AppEnv.mAppContext.getCacheDir().getAbsolutePath();
        FrescoWubaInitializer.getInstance().init(AppEnv.mAppContext);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomePageAppBarLayout head = new HomePageAppBarLayout(activity);
        activity.setContentView(head);

        BannerAdComponent banner = new BannerAdComponent(activity);
        head.addView(banner.createView());
        // The second createView call returns the view already added, so its layout params are the
        // app bar layout's own type.
        assertTrue(banner.createView().getLayoutParams() instanceof HomePageAppBarLayout.LayoutParams);
        HomePageBannerBean bean = new HomePageBannerBean("ads");
        bean.setAdsinfo(Arrays.asList(ad("a"), ad("b"), ad("c")));
        banner.bindData(bean, 0, 0);

        ViewPager pager = banner.createView().findViewById(R.id.banner_view_pager);
        LinearLayout dots = banner.createView().findViewById(R.id.indicator_layout);
        // One dot per ad: three ads give three dots.
        assertEquals(3, dots.getChildCount());
        // The pager reports more pages than there are ads, so it can keep scrolling past the last
        // ad.
        assertTrue(pager.getAdapter().getCount() > 3);

        // page 7 of the endless pager is the second ad
        pager.setCurrentItem(7, false);
        // With three ads, 7 modulo 3 is 1, the index of the second dot; only that dot is selected.
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        banner.destroy();
    }

    @Test
    public void emptyAdListShowsNoPage() {
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BannerAdComponent banner = new BannerAdComponent(activity);
        activity.setContentView(banner.createView());
        HomePageBannerBean bean = new HomePageBannerBean("ads");
        // The bean holds an empty ad list instead of null.
        bean.setAdsinfo(Collections.emptyList());
        banner.bindData(bean, 0, 0);

        ViewPager pager = banner.createView().findViewById(R.id.banner_view_pager);
        // Measured and laid out at 1080 by 240 so the pager would add a child for any page it has.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 240);
        // No child after layout means the empty list produced no page.
        assertEquals(0, pager.getChildCount());
        banner.destroy();
    }
}
