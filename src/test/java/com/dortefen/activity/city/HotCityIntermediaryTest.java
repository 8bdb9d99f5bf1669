/*
 * Sets Beijing as the current city, then calls changeArea with a Shanghai bean marked abroad. It
 * checks the emitted pair of old and new ids and the city stored in public preferences. setUp
 * gives the preferences helper the application context before each test, so the set and the reads
 * below go to the same preferences.
 */
package com.dortefen.activity.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.model.Pair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A picked city becomes the current one that the whole app reads (id, name, dir, abroad).
 */
@RunWith(RobolectricTestRunner.class)
public class HotCityIntermediaryTest {

    @Before
    public void setUp() {
        PublicPreferencesUtils.setApplicationContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void changeAreaMakesTheCityCurrent() {
        HotCityIntermediary.setCurCity(RuntimeEnvironment.getApplication(), "1", "北京", "bj", false);

        CityBean city = new CityBean();
        city.setId("2");
        city.setName("上海");
        city.setDirname("sh");
        city.setIsAbroad(true);
        // toBlocking().single() waits for the one emitted Pair. It fails if the Observable emits
        // none or more than one.
        Pair pair = HotCityIntermediary.changeArea(RuntimeEnvironment.getApplication(), city)
                .toBlocking().single();

        assertEquals("1", pair.first);
        assertEquals("2", pair.second);
        assertEquals("2", PublicPreferencesUtils.getCityId());
        assertEquals("上海", PublicPreferencesUtils.getCityName());
        assertEquals("sh", PublicPreferencesUtils.getCityDir());
        assertTrue(PublicPreferencesUtils.getCityIsAbroad());
    }
}
