/*
 * Saves two browse records stamped with the current time, opens the history page by its route, and
 * waits until its expandable list has an adapter. It checks for one group labelled 今天 holding two
 * children. It then enters delete mode, selects all and deletes. Finally it polls until the
 * database list is empty and the empty hint is visible. The records and the page both go through
 * the DataCore instance, so the rows saved here are the ones listed.
 */
package com.dortefen.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.database.client.DataCore;
import com.dortefen.jump.JumpSDK;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.utils.PreferencesContextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * History (route core/history): today's browse records are listed under "今天"; in delete
 * mode "select all" and "delete" remove them from the database and the empty hint shows.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseSiftActivityTest {

    @Test
    public void browseRecordsAreListedAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesContextUtils.setContext(app);
        JumpSDK.init(app, new JumpSDK.Config().setInternalScheme("wbmain"));
        // Initialised before saving, since the DAO is taken from the DataCore instance.
        DataCore.initialize(app);
        for (int i = 1; i <= 2; i++) {
            BrowseBean bean = new BrowseBean();
            // Distinct keys 1 and 2 keep the two records as separate rows.
            bean.setKey(i);
            bean.setTitle("二手车" + i);
            bean.setCategoryName("二手车");
            bean.setUrl("https://detail.example/" + i);
            // Stamped now, in milliseconds as a string, so both records land in the single group
            // checked below.
            bean.setUpdatetime(String.valueOf(System.currentTimeMillis()));
            DataCore.getInstance().getBrowseDAO().saveBrowse(bean);
        }

        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/core/history");
        assertEquals(BrowseSiftActivity.class.getName(), intent.getComponent().getClassName());
        BrowseSiftActivity activity = Robolectric.buildActivity(BrowseSiftActivity.class, intent).setup().get();
        ExpandableListView list = waitForList(activity);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // The group is read as a TimeStampBean only when it is one. Any other type yields null and
        // fails the comparison.
        assertEquals("今天", list.getExpandableListAdapter().getGroup(0) instanceof com.dortefen.activity.personal.record.TimeStampBean
                ? ((com.dortefen.activity.personal.record.TimeStampBean) list.getExpandableListAdapter().getGroup(0)).getTimeLabel() : null);
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));

        // Clicked in this order: the delete-mode button, select all, then the bottom delete
        // button.
        activity.findViewById(R.id.delete).performClick();
        activity.findViewById(R.id.select_all).performClick();
        activity.findViewById(R.id.bottom_delete).performClick();

        // The empty hint is looked up under the list's parent, not in the whole activity.
        View root = (View) list.getParent();
        long end = System.currentTimeMillis() + 5000;
        // the rows go from the database first, the page shows its empty hint after that
        while ((!DataCore.getInstance().getBrowseDAO().getBrowseList(0).isEmpty()
                || root.findViewById(R.id.no_data_hint).getVisibility() != View.VISIBLE)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle delivers anything still posted before the final checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Read again after the loop, so a timeout shows up here as a failure.
        assertTrue(DataCore.getInstance().getBrowseDAO().getBrowseList(0).isEmpty());
        assertEquals(View.VISIBLE, root.findViewById(R.id.no_data_hint).getVisibility());
    }

    /**
     * Returns the list once it exists and has an adapter, idling the looper with 20 ms sleeps in
     * between. After 5 s it throws an AssertionError.
     */
    private static ExpandableListView waitForList(BrowseSiftActivity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        ExpandableListView list = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            list = activity.findViewById(R.id.list_view);
            if (list != null && list.getExpandableListAdapter() != null) {
                return list;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no record list");
    }
}
