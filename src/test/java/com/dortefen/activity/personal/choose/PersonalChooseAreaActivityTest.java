/*
 * Tests the area picker against the local area database. Each test writes the single city 北京 with
 * id "1" through CityAreaDBManager.updateTempData and inserts area rows whose pid names their
 * parent. It then initialises DataCore and starts the activity. The first test taps 朝阳 in the
 * first list, waits for its sub-area 望京 in the second list, taps it and checks the result intent.
 * The second starts on a saved area that has no sub-areas and checks that the second list stays
 * hidden. The helpers text, waitForRows and area read rows, wait for a row count and build area
 * rows.
 */
package com.dortefen.activity.personal.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.AreaBean;
import com.dortefen.database.client.model.MapBean;
import com.dortefen.database.room.CityAreaDBManager;
import com.dortefen.mainframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/**
 * Area: the picker lists the current city's areas (headed by the whole city), a tapped
 * area opens its sub-areas, and the tapped sub-area goes back as "city"/"cityId".
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalChooseAreaActivityTest {

    @Test
    public void areaThenSubAreaIsHandedBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PublicPreferencesUtils.setApplicationContext(context);
        CityAreaDBManager manager = CityAreaDBManager.getInstance();
        manager.init(context);
        manager.openSync();
        MapBean bj = new MapBean();
        bj.put("id", "1");
        bj.put("name", "北京");
        bj.put("dirname", "bj");
        bj.put("pinyin", "beijing");
        bj.put("hot", "1");
        manager.updateTempData(Collections.singletonList(bj), "1.0.6.0");
        // pid links the levels: 朝阳 (id 10) belongs to city 1, and 望京 (id 100) belongs to 朝阳.
        manager.areaDaoMayBeNull().insertAreas(Arrays.asList(area("10", "朝阳", "chaoyang", "1"),
                area("100", "望京", "wangjing", "10")));
        DataCore.initialize(context);

        PersonalChooseAreaActivity activity = Robolectric.buildActivity(PersonalChooseAreaActivity.class)
                .setup().get();
        ListView first = activity.findViewById(R.id.listView);
        ListView second = activity.findViewById(R.id.listView2);
        // Row 0 of the first list is the whole-city entry, so two rows means "全北京" plus 朝阳.
        waitForRows(first, 2);
        assertEquals("全北京", text(first, 0));

        // The click goes to the row view built at position 1, which is 朝阳, so that view's own
        // click handling runs.
        first.getAdapter().getView(1, null, first).performClick();
        waitForRows(second, 2);
        assertEquals(View.VISIBLE, second.getVisibility());
        // The second list also shows two rows for its one sub-area, so 望京 sits at position 1.
        second.getAdapter().getView(1, null, second).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result joins the area and sub-area names with " - ", and the id is the sub-area's
        // "100".
        assertEquals("朝阳 - 望京", shadowOf(activity).getResultIntent().getStringExtra("city"));
        assertEquals("100", shadowOf(activity).getResultIntent().getStringExtra("cityId"));
        assertTrue(activity.isFinishing());
    }

    private static String text(ListView list, int position) {
        // Each row view is itself a TextView, which the cast relies on.
        return ((android.widget.TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    /**
     * Waits up to five seconds for the adapter to exist and reach the given count. It then asserts
     * the exact count, so more rows than expected also fails.
     */
    private static void waitForRows(ListView list, int rows) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while ((list.getAdapter() == null || list.getAdapter().getCount() < rows)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(rows, list.getAdapter().getCount());
    }

    /**
     * Builds one area row; pid is a public field and is set directly.
     */
    private static AreaBean area(String id, String name, String dir, String pid) {
        AreaBean bean = new AreaBean();
        bean.setId(id);
        bean.setName(name);
        bean.setDirname(dir);
        bean.pid = pid;
        return bean;
    }

    @Test
    public void savedAreaWithoutSubAreasOpensNoSecondList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PublicPreferencesUtils.setApplicationContext(context);
        CityAreaDBManager manager = CityAreaDBManager.getInstance();
        manager.init(context);
        manager.openSync();
        MapBean bj = new MapBean();
        bj.put("id", "1");
        bj.put("name", "北京");
        bj.put("dirname", "bj");
        bj.put("pinyin", "beijing");
        bj.put("hot", "1");
        manager.updateTempData(Collections.singletonList(bj), "1.0.6.0");
        manager.areaDaoMayBeNull().insertAreas(Collections.singletonList(area("20", "海淀", "haidian", "1")));
        DataCore.initialize(context);

        try {
            // The intent carries a saved choice: area "20", 海淀.
            android.content.Intent intent = new android.content.Intent(context, PersonalChooseAreaActivity.class)
                    .putExtra("locationId", "20").putExtra("locationName", "海淀");
            PersonalChooseAreaActivity activity = Robolectric.buildActivity(PersonalChooseAreaActivity.class, intent)
                    .setup().get();
            ListView first = activity.findViewById(R.id.listView);
            ListView second = activity.findViewById(R.id.listView2);
            long end = System.currentTimeMillis() + 5000;
            // Waits for at least two rows in the first list: the whole-city entry and 海淀.
            while ((first.getAdapter() == null || first.getAdapter().getCount() < 2)
                    && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(first.getAdapter().getCount() >= 2);
            // Keeps idling for one more second, so that any later work that could show the second
            // list has run before its visibility is checked.
            end = System.currentTimeMillis() + 1000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            // 海淀 has no sub-areas, so the saved choice is shown in the first column only.
            assertEquals(View.GONE, second.getVisibility());
        } finally {
            // The area database outlives the test; the other test counts the city's areas.
            manager.areaDaoMayBeNull().deleteAreasByPid("1");
        }
    }
}
