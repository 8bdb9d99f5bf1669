/*
 * Binds ControllerTabComponent to two tabs and then posts a TownHeaderBean on the RxDataManager
 * bus, expecting the hometown tab to be renamed. The test sets the sticky strip with setStickyTab
 * before createView and bindData, and checks that both strips show the new title. The wait before
 * the post and the polling after it let the component's subscription receive the event and its
 * update reach the main looper.
 */
package com.dortefen.homepage.section.controllertab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.commons.AppEnv;
import com.dortefen.homepage.data.bean.HomeFeedTownBean;
import com.dortefen.homepage.data.bean.HomePageControllerTabBean;
import com.dortefen.homepage.view.tablayout.SlidingTabLayout;
import com.dortefen.rx.RxDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ControllerTabComponentTest {

    /**
     * Builds a tab with a key and a feed title; no other field is set.
     */
    private static HomePageControllerTabBean.Tab tab(String key, String title) {
        HomePageControllerTabBean.Tab tab = new HomePageControllerTabBean.Tab();
        tab.key = key;
        tab.feedtitle = title;
        return tab;
    }

    /**
     * Reads a tab title by walking the strip: its first child holds the tabs, and each tab's first
     * child is the TextView.
     */
    private static String title(SlidingTabLayout strip, int position) {
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        return ((TextView) ((ViewGroup) tabs.getChildAt(position)).getChildAt(0)).getText().toString();
    }

    @Test
    public void hometownTabTakesTheTownNameCutToFiveCharacters() throws Exception {
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ControllerTabComponent component = new ControllerTabComponent(activity);
        SlidingTabLayout sticky = new SlidingTabLayout(activity, null);
        component.setStickyTab(sticky);
        SlidingTabLayout content = (SlidingTabLayout) component.createView();

        HomePageControllerTabBean bean = new HomePageControllerTabBean();
        bean.tabs.add(tab("tuijian", "推荐"));
        bean.tabs.add(tab("jiaxiang", "家乡"));
        // Until a town arrives, tab 1 shows its feedtitle.
        component.bindData(bean, 0, 0);
        assertEquals("家乡", title(content, 1));

        HomeFeedTownBean.TownHeaderBean town = new HomeFeedTownBean.TownHeaderBean();
        // A seven-character city name; the expected title is its first five characters.
        town.cityName = "黑龙江省哈尔滨";
        Thread.sleep(200); // the component subscribes on an io thread
        RxDataManager.getBus().post(town);
        // Polls up to 100 times, 10 ms apart, while tab 1 still has its old title.
        for (int i = 0; i < 100 && "家乡".equals(title(content, 1)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("黑龙江省哈", title(content, 1));
        assertEquals("黑龙江省哈", title(sticky, 1));
        // Tab 0, keyed tuijian, keeps its own title.
        assertEquals("推荐", title(content, 0));

        component.bindData(bean, 0, 0); // a refresh keeps the town name
        assertEquals("黑龙江省哈", title(content, 1));
        assertEquals("黑龙江省哈", title(sticky, 1));
        component.destroy();
    }
}
