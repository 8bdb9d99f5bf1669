/*
 * Feeds HomeTabMessageCtrl a MessageBean built with message(...) and reads back three things: the
 * controller's tab state, the TabView bubble and red dot, and the last launcher badge broadcast.
 * Each onDataChanged is followed by idling the main looper for 300 ms, so delayed UI updates run.
 * In the first update, the type 3 entry's 12 unread, and not the type 1 entry's 2, set the bubble
 * and the badge, giving state 1. Removing the type 3 entry leaves the flagged type 1 message,
 * giving state 2, the red dot and badge 0.
 */
package com.dortefen.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dortefen.home.tab.view.TabView;
import com.dortefen.imsg.msgcenter.bean.MessageBean;
import com.dortefen.utils.PreferencesContextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * The message tab follows the merged message list: IM unread messages show as the number
 * bubble and on the launcher icon; with none, a server message with news shows the red dot.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabMessageCtrlTest {

    /**
     * Builds a message whose title equals its type and whose two red-point flags share one value,
     * with a fixed timestamp.
     */
    private static MessageBean.Message message(String type, long unread, String redPoint) {
        MessageBean.Message message = new MessageBean.Message();
        message.type = type;
        message.title = type;
        message.unreadmsgcount = unread;
        message.is_show_redpoint = redPoint;
        message.is_show_tab_redpoint = redPoint;
        message.time_stamp = 1000L;
        return message;
    }

    /**
     * Walks the broadcasts from newest to oldest and returns the badge_count of the latest badge
     * update, or -1 when there is none, so earlier broadcasts can't hide the current value.
     */
    private static int lastBadge(Application app) {
        List<Intent> intents = shadowOf(app).getBroadcastIntents();
        for (int i = intents.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intents.get(i).getAction())) {
                return intents.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }

    @Test
    public void imUnreadShowsTheBubbleAndBadgeAndServerNewsTheRedDot() {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesContextUtils.setContext(app);
        TabView tabView = new TabView(app);
        HomeTabMessageCtrl ctrl = new HomeTabMessageCtrl();
        ctrl.setTabView(app, tabView);

        MessageBean bean = new MessageBean();
        bean.mMsgs.add(message("1", 2, "1"));
        bean.mMsgs.add(message("3", 12, "0"));
        ctrl.onDataChanged(bean);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals(1, ctrl.getmMessageCentralTabState());
        assertEquals(View.VISIBLE, tabView.tabMsgLayout.getVisibility());
        assertEquals("12", tabView.tabMsgCount.getText().toString());
        assertEquals(12, lastBadge(app));

        // Removes the type 3 entry at index 1, which leaves only the type 1 message with its
        // red-point flag.
        bean.mMsgs.remove(1);
        ctrl.onDataChanged(bean);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals(2, ctrl.getmMessageCentralTabState());
        assertEquals(View.INVISIBLE, tabView.tabMsgLayout.getVisibility());
        assertEquals(View.VISIBLE, tabView.tabRedImage.getVisibility());
        // 0 rather than -1: a badge broadcast is still sent when the count drops to zero.
        assertEquals(0, lastBadge(app));
    }
}
