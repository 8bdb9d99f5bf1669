/*
 * Opens MoreMainActivity, clicks its business_expand_package row and checks that the started
 * intent targets QigsawExpandPackagesActivity. That page, built from the same intent, must show
 * its title, a visible back button and a list view with an adapter set.
 */
package com.dortefen.qigsaw.expandlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dortefen.activity.more.MoreMainActivity;
import com.dortefen.mainframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings hub's "业务扩展包" row opens the optional-packages page with its title bar and splits list. */
@RunWith(RobolectricTestRunner.class)
public class QigsawExpandPackagesActivityTest {

    @Test
    public void settingsRowOpensThePackagesPage() {
        MoreMainActivity more = Robolectric.buildActivity(MoreMainActivity.class).setup().get();
        more.findViewById(R.id.business_expand_package).performClick();
        // Robolectric records started activities instead of launching them, so the page is built
        // from this intent next.
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals(QigsawExpandPackagesActivity.class.getName(), next.getComponent().getClassName());

        QigsawExpandPackagesActivity page = Robolectric.buildActivity(QigsawExpandPackagesActivity.class, next).setup().get();
        assertEquals("业务扩展包", page.getTitlebarHolder().mTitleTextView.getText().toString());
        assertEquals(View.VISIBLE, page.getTitlebarHolder().mLeftBtn.getVisibility());
        // An adapter on the list shows the page filled it during setup.
        assertNotNull(((ListView) page.findViewById(R.id.business_expand_packages_listview)).getAdapter());
    }
}
