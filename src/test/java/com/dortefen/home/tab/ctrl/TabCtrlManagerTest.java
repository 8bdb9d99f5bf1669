/*
 * Tests TabCtrlManager with two plain tabs tagged "home" and "message". It covers selecting a tab
 * by tag, ignoring an unknown tag and switching back by tapping a tab view. Listener calls are
 * recorded so the number and order of selections can be checked.
 */
package com.dortefen.home.tab.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.home.tab.view.WubaTabLayout;
import com.dortefen.mainframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabCtrlManagerTest {

    /**
     * The tag is passed as both of the first two arguments, and both tabs share title and icons,
     * so only the tag tells them apart. Each tab's content is a plain Fragment.
     */
    private static HomeBaseTabCtrl tab(String tag) {
        return new HomeBaseTabCtrl(tag, tag, R.string.home_tab_index_title,
                R.drawable.wb_home_tap_index_normal, R.drawable.wb_home_tap_index_pressed) {
            @Override
            protected Fragment createNativeFragment() {
                return new Fragment();
            }
        };
    }

    @Test
    public void protocolTagShowsItsTabAndTapReturnsHome() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setContentView(R.layout.home_activity_layout);
        WubaTabLayout tabLayout = activity.findViewById(R.id.tab_layout);
        TabCtrlManager manager = new TabCtrlManager(activity, tabLayout, R.id.home_tab_content);
        // The listener records each selected tag in order, which allows the count and order checks
        // at the end.
        final List<String> selected = new ArrayList<>();
        manager.addTabSelectedLisener(new TabCtrlManager.OnTabSelectedLisener() {
            @Override
            public void onTabSelected(String tag) {
                selected.add(tag);
            }
        });
        // Tabs are indexed in the order they are added: home is index 0 and tab view 0, message is
        // index 1 and tab view 1.
        manager.addTabCtrl(tab("home"));
        manager.addTabCtrl(tab("message"));

        manager.setCurrentTab("message");
        Fragment message = manager.getCurrentFragment();
        assertEquals("message", manager.getCurrentTabCtrl().tabTag);
        assertTrue(message.isAdded() && !message.isHidden());
        assertTrue(tabLayout.getChildAt(1).isSelected());

        // An unknown tag leaves the current tab at index 1 (message). The final count of 2
        // selections shows that it fired no listener call.
        manager.setCurrentTab("nosuchtab");
        assertEquals(1, manager.getCurrentTabCtrl().tabIndex);

        // Tapping tab view 0 selects home. The message fragment stays added and is only hidden,
        // and the listener receives "home" as its second entry.
        tabLayout.getChildAt(0).performClick();
        assertEquals("home", manager.getCurrentTabCtrl().tabTag);
        assertTrue(message.isHidden());
        assertFalse(tabLayout.getChildAt(1).isSelected());
        assertEquals(2, selected.size());
        assertEquals("home", selected.get(1));
    }
}
