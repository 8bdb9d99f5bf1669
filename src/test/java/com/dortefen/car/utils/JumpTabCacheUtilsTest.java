/*
 * Exercises JumpTabCacheUtils against real preferences under Robolectric. The first test counts
 * car-list visits until a tab jump is due, then clears them. The second stores a selected series
 * filter and reads back the jump label and its JSON payload.
 */
package com.dortefen.car.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.dortefen.commons.utils.PublicPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JumpTabCacheUtilsTest {

    @Test
    public void twoRecentVisitsOfTheCarListJumpToItsTab() {
        Context context = RuntimeEnvironment.getApplication();
        // PublicPreferencesUtils gets the application context before saveCityDir, and the city dir
        // is stored before any visit, so every save and read below runs with a city set.
        PublicPreferencesUtils.setApplicationContext(context);
        PublicPreferencesUtils.saveCityDir("bj");

        JumpTabCacheUtils.saveRecentCarListTime(context);
        // One recorded visit is not enough, so isNeedJumpTab stays false until the second save.
        assertFalse(JumpTabCacheUtils.isNeedJumpTab(context));

        // The second visit is read back from the stored JSON together with the first.
        JumpTabCacheUtils.saveRecentCarListTime(context);
        assertTrue(JumpTabCacheUtils.isNeedJumpTab(context));

        JumpTabCacheUtils.clearRecentCarListTime(context);
        assertFalse(JumpTabCacheUtils.isNeedJumpTab(context));
    }

    @Test
    public void storedSeriesFilterJumpsWithItsOwnPv() {
        Context context = RuntimeEnvironment.getApplication();
        // The has-select flag is stored before the series entry, and both go into the private
        // preferences that getJumpTabData reads.
        PrivatePreferencesUtils.saveBoolean(context, "filter_has_select", true);
        // The entry's time comes from the current clock at save, so it carries a present-day
        // timestamp when read at once. The test expects jump[0] to be its selectedText and jump[1]
        // a JSON string carrying the entry's pv.
        PrivatePreferencesUtils.saveString(context, "filter_series", "[{\"id\":\"2345\",\"value\":\"langyi\","
                + "\"pv\":\"pv-langyi\",\"selectedText\":\"朗逸\",\"time\":" + System.currentTimeMillis() + "}]");

        String[] jump = JumpTabCacheUtils.getJumpTabData(context);
        assertEquals("朗逸", jump[0]);
        assertEquals("pv-langyi", JSON.parseObject(jump[1]).getString("pv"));
    }
}
