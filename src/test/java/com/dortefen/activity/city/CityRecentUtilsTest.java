/*
 * Switches the current city five times through HotCityIntermediary, then builds the recent list
 * from a city map that lacks Shanghai and expects three cities, newest first. The preferences
 * helper gets the application context before any city is set.
 */
package com.dortefen.activity.city;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.model.CityBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cities switched to show in the picker's recent row, newest first, once each, at
 * most three; cities the city list no longer holds are left out.
 */
@RunWith(RobolectricTestRunner.class)
public class CityRecentUtilsTest {

    private static CityBean city(String id, String name, String dir) {
        CityBean bean = new CityBean();
        bean.setId(id);
        bean.setName(name);
        bean.setDirname(dir);
        return bean;
    }

    @Test
    public void switchedCitiesBecomeRecentOnesNewestFirst() {
        Context context = RuntimeEnvironment.getApplication();
        PublicPreferencesUtils.setApplicationContext(context);
        HotCityIntermediary.setCurCity(context, "1", "北京", "bj", false);
        HotCityIntermediary.setCurCity(context, "2", "上海", "sh", false);
        // Picking Beijing a second time must not add it twice. The switches bj, sh, bj, gz, sz
        // reduce to sz, gz, bj, sh when each city keeps only its newest place.
        HotCityIntermediary.setCurCity(context, "1", "北京", "bj", false);
        HotCityIntermediary.setCurCity(context, "3", "广州", "gz", false);
        HotCityIntermediary.setCurCity(context, "4", "深圳", "sz", false);

        // sh is left out of the map, so the expected result drops it and leaves sz, gz, bj: three
        // cities.
        Map<String, Object> cities = new HashMap<String, Object>();
        cities.put("bj", city("1", "北京", "bj"));
        cities.put("gz", city("3", "广州", "gz"));
        cities.put("sz", city("4", "深圳", "sz"));
        List recent = CityRecentUtils.getAllRecentCityList(context, cities);

        assertEquals(3, recent.size());
        assertEquals("sz", ((CityBean) recent.get(0)).getDirname());
        assertEquals("gz", ((CityBean) recent.get(1)).getDirname());
        assertEquals("bj", ((CityBean) recent.get(2)).getDirname());
    }
}
