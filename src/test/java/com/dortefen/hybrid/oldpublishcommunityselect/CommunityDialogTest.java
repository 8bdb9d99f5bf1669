/*
 * Builds the community dialog from a JSON list of two communities and shows it in a plain
 * Robolectric activity. It then checks that the list first holds both entries, and that after text
 * is typed into the search field it holds only the one whose name contains that text.
 */
package com.dortefen.hybrid.oldpublishcommunityselect;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.dortefen.hybrid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** CommonWebActivity's old community select: the page's communities are listed and filtered by the typed name. */
@RunWith(RobolectricTestRunner.class)
public class CommunityDialogTest {

    @Test
    public void webCommunitiesAreListedAndFilteredByTypedName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommunityDialog dialog = CommunityDialog.createDialogForWeb(
                "[{\"name\":\"东湖小区\",\"address\":\"东路1号\"},{\"name\":\"西山花园\",\"address\":\"西路2号\"}]");
        dialog.show(activity.getFragmentManager());
        // executePendingTransactions makes the dialog fragment create its dialog now, so
        // getDialog() below is not null; the idle then runs work the dialog posted to the main
        // thread.
        activity.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();

        ListView list = (ListView) dialog.getDialog().findViewById(R.id.activity_publish_community_lv);
        assertEquals(2, list.getAdapter().getCount());

        ((EditText) dialog.getDialog().findViewById(R.id.activity_publish_community_et)).setText("西山");
        // "西山" matches only the second name, so 东湖小区 drops out once the queued work runs.
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("西山花园", ((CommunityBean) list.getAdapter().getItem(0)).getName());
    }
}
