package com.dortefen.car.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dortefen.commons.utils.PublicPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JumpTabCacheUtilsTest {

    @Test
    public void twoRecentVisitsOfTheCarListJumpToItsTab() {
        Context context = RuntimeEnvironment.getApplication();
        PublicPreferencesUtils.setApplicationContext(context);
        PublicPreferencesUtils.saveCityDir("bj");

        JumpTabCacheUtils.saveRecentCarListTime(context);
        assertFalse(JumpTabCacheUtils.isNeedJumpTab(context));

        // The second visit is read back from the stored JSON together with the first.
        JumpTabCacheUtils.saveRecentCarListTime(context);
        assertTrue(JumpTabCacheUtils.isNeedJumpTab(context));

        JumpTabCacheUtils.clearRecentCarListTime(context);
        assertFalse(JumpTabCacheUtils.isNeedJumpTab(context));
    }
}
