/*
 * Opens the city area database, starts DataCore, and drives CityMVPPresenter through a stub view
 * that copies each callback's data into local lists. The test polls until the all-city and hot
 * lists have arrived. It then checks the letter index, the section headers mixed in with the
 * cities, and the number of hot cities.
 */
package com.dortefen.cityselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dortefen.cityselect.adapter.StickySectionAdapter;
import com.dortefen.cityselect.city.CityEntity;
import com.dortefen.cityselect.city.CityMVPContract;
import com.dortefen.cityselect.city.CityMVPPresenter;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.room.CityAreaDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * On a first start the city page lists the cities of the bundled database
 * (assets/databases/data.db) grouped under their first letter, indexes the letters and shows the hot cities on top.
 */
@RunWith(RobolectricTestRunner.class)
public class CityMVPPresenterTest {

    @Test
    public void citiesGroupedByLetterHotOnTop() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CityAreaDBManager manager = CityAreaDBManager.getInstance();
        // init comes before openSync, and both come before DataCore and the presenter, so the
        // database is open before anything queries it.
        manager.init(context);
        manager.openSync();
        DataCore.initialize(context);

        final List<CityEntity> all = new ArrayList<>();
        final List<String> letters = new ArrayList<>();
        final List<StickySectionAdapter.HeaderItem> hot = new ArrayList<>();
        CityMVPPresenter presenter = new CityMVPPresenter(new CityMVPContract.IView() {
            @Override
            public void updateAllCityList(List<CityEntity> cityEntities) {
                all.addAll(cityEntities);
            }

            @Override
            public void updateIndexes(Set<String> indexes) {
                letters.addAll(indexes);
            }

            @Override
            public void updateHotCityList(List<StickySectionAdapter.HeaderItem> hotCityList) {
                hot.addAll(hotCityList);
            }
        });
        presenter.getAllCityList();
        presenter.getHotCityList();
        // Runs up to 100 rounds of 20 ms, about 2 s. letters is not part of the wait condition, so
        // its checks rely on it being filled no later than the city list.
        for (int i = 0; i < 100 && (all.isEmpty() || hot.isEmpty()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("B", letters.get(0));
        assertTrue(letters.contains("S"));
        List<String> titles = new ArrayList<>();
        for (CityEntity entity : all) {
            // Section headers get a # prefix so headers and names can share one list of strings,
            // e.g. #B, the B cities, then #C.
            titles.add((entity.isSection() ? "#" : "") + entity.getTitle());
        }
        // The expected start is B as the first letter, with only 保定 and 北京 under it, in that
        // order.
        assertEquals(java.util.Arrays.asList("#B", "保定", "北京", "#C"), titles.subList(0, 4));
        assertTrue(titles.contains("上海"));
        assertEquals("the ten cities marked hot", 10, hot.size());
    }
}
