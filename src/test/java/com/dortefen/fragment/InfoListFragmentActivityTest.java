/*
 * Starts InfoListFragmentActivity from a JSON protocol string passed as the "protocol" extra and
 * checks which list fragments it builds. start() sets the activity up and drains the main looper
 * so that posted fragment work has run. find() then picks the first fragment of a given type from
 * a fragment manager. The tests cover the plain category list, the list page's floating-entry and
 * local-area actions, and a nearby tab that switches from its list child to its map child.
 */
package com.dortefen.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.mainframe.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InfoListFragmentActivityTest {

    /**
     * JSON members without braces, so each test wraps them in {} and can append more members such
     * as select_tab.
     */
    private static final String LIST = "\"url\":\"https://m.example/bj/chuzu/\",\"title\":\"租房\",\"list_name\":\"chuzu\",\"pagetype\":\"list\"";

    @Before
    public void setUp() {
        // Test mode keeps SoLoader, which Fresco.initialize starts, from loading native libraries,
        // so it has to come before that call.
        SoLoader.setInTestMode();
        PublicPreferencesUtils.setApplicationContext(RuntimeEnvironment.getApplication());
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    private InfoListFragmentActivity start(String protocol) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoListFragmentActivity.class);
        intent.putExtra("protocol", protocol);
        InfoListFragmentActivity activity = Robolectric.buildActivity(InfoListFragmentActivity.class, intent).setup().get();
        // Drains tasks posted during setup, such as fragment transactions, before the caller looks
        // for fragments.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the first match in iteration order, or null when none matches; callers assert
     * non-null themselves.
     */
    private static <T extends Fragment> T find(Iterable<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void listRouteShowsTheCategoryList() {
        InfoListFragmentActivity activity = start("{" + LIST + "}");
        InfoListFragment list = find(activity.getSupportFragmentManager().getFragments(), InfoListFragment.class);
        assertNotNull(list);
        assertNotNull(list.getView().findViewById(R.id.drawer_panel));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listPageActionsShowTheFloatingEntryAndTheTitleArea() throws Exception {
        InfoListFragmentActivity activity = start("{" + LIST + "}");
        InfoListFragment list = find(activity.getSupportFragmentManager().getFragments(), InfoListFragment.class);

        // Looks up the controller for an action name and feeds it a bean parsed the way a page
        // message would be.
        com.dortefen.android.web.parse.ctrl.ActionCtrl floatCtrl = list.onMatchActionCtrl("floatlayout");
        floatCtrl.dealActionInUIThread(new com.dortefen.frame.parse.parses.FloatLayoutParser()
                .parseWebjson(new org.json.JSONObject("{\"show\":true,\"text\":\"发布\"}")), null, null);
        android.view.View entry = list.getView().findViewById(R.id.infolist_float_layout);
        assertTrue(entry.getVisibility() == android.view.View.VISIBLE);
        assertTrue("发布".contentEquals(((android.widget.TextView) entry.findViewById(R.id.infolist_float_text)).getText()));

        com.dortefen.android.web.parse.ctrl.ActionCtrl localCtrl = list.onMatchActionCtrl("setlocal");
        android.widget.TextView title = activity.findViewById(R.id.title);
        // The title is set by hand to the list's own title before the area actions run.
        title.setText("租房");
        localCtrl.dealActionInUIThread(new com.dortefen.frame.parse.parses.ChangeLocalParser()
                .parseWebjson(new org.json.JSONObject("{\"localname\":\"海淀\"}")), null, null);
        // The two areas are applied in a row so the check below can tell whether the second one
        // builds on the first.
        localCtrl.dealActionInUIThread(new com.dortefen.frame.parse.parses.ChangeLocalParser()
                .parseWebjson(new org.json.JSONObject("{\"localname\":\"朝阳\"}")), null, null);
        // each area follows the list's own title, not the area before it
        assertTrue(title.getText().toString(), "租房-朝阳".contentEquals(title.getText()));
    }

    @Test
    public void nearbyTabFlipsFromTheListToTheMap() {
        // select_tab near makes the activity open the nearby fragment, whose list child is checked
        // first.
        InfoListFragmentActivity activity = start("{" + LIST + ",\"select_tab\":\"near\"}");
        NearListMapFragment near = find(activity.getSupportFragmentManager().getFragments(), NearListMapFragment.class);
        assertNotNull(near);
        assertNotNull(find(near.getChildFragmentManager().getFragments(), NearListFragment.class));

        // The switch button is enabled by hand so the click is handled in this test.
        near.getView().findViewById(R.id.title_map_change_btn).setEnabled(true);
        near.getView().findViewById(R.id.title_map_change_btn).performClick();
        // Advances the main looper clock by three seconds so delayed steps of the switch run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        NearMapFragment map = find(near.getChildFragmentManager().getFragments(), NearMapFragment.class);
        assertNotNull(map);
        assertFalse(map.isHidden());
        assertNotNull(map.getView().findViewById(R.id.near_mapview));
        // After the switch the list child stays in the manager but is hidden.
        assertTrue(find(near.getChildFragmentManager().getFragments(), NearListFragment.class).isHidden());
    }
}
