/*
 * Builds a TabCtrlManager holding only the message tab, on the home layout. It posts an
 * unread-count event on the Rx bus and waits until the tab's badge shows the count. It then
 * selects the tab by tag and checks that its content is the message centre.
 */
package com.dortefen.home.tab.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.commons.AppEnv;
import com.dortefen.utils.PreferencesContextUtils;
import com.dortefen.home.tab.view.TabView;
import com.dortefen.home.tab.view.WubaTabLayout;
import com.dortefen.mainframe.R;
import com.dortefen.msgcenter.MessageCenterFragment;
import com.dortefen.msgcenter.bean.TabStateBean;
import com.dortefen.rx.RxDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MessageTabCtrlTest {

    @Test
    public void unreadCountOfTheMessageCenterShowsOnTheTab() throws Exception {
        // Both the app context and the preferences context are set before any tab is created.
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        PreferencesContextUtils.setContext(AppEnv.mAppContext);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setContentView(R.layout.home_activity_layout);
        WubaTabLayout tabLayout = activity.findViewById(R.id.tab_layout);
        TabCtrlManager manager = new TabCtrlManager(activity, tabLayout, R.id.home_tab_content);
        MessageTabCtrl messageTab = new MessageTabCtrl();
        manager.addTabCtrl(messageTab);
        manager.onStart();
        // the tab subscribes to the bus on an io thread
        Thread.sleep(300);

        // An unread IM count of 5 is expected to appear on the badge as the text "5".
        TabStateBean state = new TabStateBean();
        state.imMessageCount = 5;
        RxDataManager.getBus().post(new MessageCenterFragment.UpdateTabEvent(state));
        TabView tabView = messageTab.getTabView();
        // The event crosses an io thread before reaching the main thread. Each pass sleeps 10 ms
        // of real time for that thread, then advances the main looper by 100 ms so the delivery
        // runs. The loop gives up after 100 passes, leaving the asserts to fail.
        for (int i = 0; i < 100 && tabView.tabMsgLayout.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, tabView.tabMsgLayout.getVisibility());
        assertEquals("5", tabView.tabMsgCount.getText().toString());

        // The tag "message" selects this tab, and its fragment must be the message centre.
        manager.setCurrentTab("message");
        assertTrue(manager.getCurrentFragment() instanceof MessageCenterFragment);
        manager.onDestroy();
    }
}
