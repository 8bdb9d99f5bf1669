/*
 * Feeds HomePageNewsBean values to NewsAdapter and checks the single row it builds: a notification
 * when there is one, otherwise the town entry. A click on the town row is then followed through
 * CityStateObserver, TownDataManager and HomeTabTypeControlUtils, each read with the application
 * context. The observer is subscribed before the click so the change it reports is not missed.
 */
package com.dortefen.homepage.section.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.picture.fresco.FrescoWubaInitializer;
import com.dortefen.homepage.data.bean.HomePageNewsBean;
import com.dortefen.mainframe.R;
import com.dortefen.search.nearby.CityStateObserver;
import com.dortefen.town.TownDataManager;
import com.dortefen.utils.HomeTabTypeControlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NewsAdapterTest {

    @Test
    public void newestNotificationWinsAndTownEntrySwitchesHomeToTheTown() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        // nativeLibraryDir is pointed at the cache dir before the Fresco initializer runs.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        FrescoWubaInitializer.getInstance().init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewsAdapter adapter = new NewsAdapter(activity);
        FrameLayout parent = new FrameLayout(activity);

        HomePageNewsBean bean = new HomePageNewsBean();
        HomePageNewsBean.Notification first = new HomePageNewsBean.Notification();
        first.title = "停水通知";
        HomePageNewsBean.Notification second = new HomePageNewsBean.Notification();
        second.title = "旧通知";
        bean.notifications = new ArrayList<>();
        bean.notifications.add(first);
        bean.notifications.add(second);
        bean.town_news = new HomePageNewsBean.TownNews();
        bean.town_news.id = "1001";
        bean.town_news.name = "马驹桥镇";
        adapter.setData(bean);
        // Two notifications and a town still give one row.
        assertEquals(1, adapter.getCount());
        View view = adapter.getView(0, parent);
        // The row shows the first notification in the list.
        assertEquals("停水通知", ((TextView) view.findViewById(R.id.title)).getText().toString());

        // With notifications set to null, the same bean now yields the town row, titled with the
        // town name.
        bean.notifications = null;
        adapter.setData(bean);
        View town = adapter.getView(0, parent);
        assertEquals("马驹桥镇", ((TextView) town.findViewById(R.id.title)).getText().toString());

        final boolean[] changed = {false};
        CityStateObserver observer = new CityStateObserver();
        // The Runnable sets changed once the observer reports a city-state change.
        observer.subscribe(app, new Runnable() {
            @Override
            public void run() {
                changed[0] = true;
            }
        });
        town.performClick();
        // Polls up to 50 times, 20 ms apart, idling the main looper until the observer runs.
        for (int i = 0; i < 50 && !changed[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(changed[0]);
        // The clicked town's id is now the stored town id, and the home type has become the town
        // type.
        assertEquals("1001", TownDataManager.getWubaTownId(app));
        assertEquals(HomeTabTypeControlUtils.TYPE_TOWN, HomeTabTypeControlUtils.getCurHomeType(app));
        // Unsubscribes so the observer does not outlive the test.
        observer.unSubscribe(app);
    }
}
