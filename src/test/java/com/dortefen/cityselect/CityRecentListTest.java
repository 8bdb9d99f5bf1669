/*
 * Records four city picks through HotCityIntermediary.setCurCity and reads them back with
 * CityRecentUtils.getAllRecentCityList. The known cities are passed as a map from dirname to
 * CityBean.
 */
package com.dortefen.cityselect;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dortefen.activity.city.CityRecentUtils;
import com.dortefen.activity.city.HotCityIntermediary;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.model.CityBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Cities picked before come back in the "recent" row, newest first, each once; cities gone from the list are left out. */
@RunWith(RobolectricTestRunner.class)
public class CityRecentListTest {

    @Test
    public void pickedCitiesShowNewestFirst() {
        Application app = RuntimeEnvironment.getApplication();
        // PublicPreferencesUtils gets the application context before any pick is recorded.
        PublicPreferencesUtils.setApplicationContext(app);
        Map<String, Object> cities = new HashMap<>();
        cities.put("bj", city("1", "北京", "bj"));
        cities.put("sh", city("2", "上海", "sh"));

        HotCityIntermediary.setCurCity(app, "1", "北京", "bj", false);
        HotCityIntermediary.setCurCity(app, "2", "上海", "sh", false);
        // old is not a key in the map, so this pick must not appear in the result.
        HotCityIntermediary.setCurCity(app, "9", "旧城", "old", false);
        // Picking bj again must move it to the front rather than add a second entry: the picks bj,
        // sh, old, bj give bj, sh.
        HotCityIntermediary.setCurCity(app, "1", "北京", "bj", false);

        List recent = CityRecentUtils.getAllRecentCityList(app, cities);
        assertEquals(2, recent.size());
        assertEquals("bj", ((CityBean) recent.get(0)).dirname);
        assertEquals("sh", ((CityBean) recent.get(1)).dirname);
    }

    /**
     * Fills only id, name and dirname, and the assertions read just dirname.
     */
    private static CityBean city(String id, String name, String dir) {
        CityBean bean = new CityBean();
        bean.id = id;
        bean.name = name;
        bean.dirname = dir;
        return bean;
    }
}
