/*
 * Opens the city database through the CityAreaDBManager singleton, feeds it two update batches and
 * one coordinate row, then reads the results back through DataCore's city DAO. The test follows
 * the order init with a context, openSync until the state is STATE_READY, the writes, and only
 * then DataCore.initialize and the lookups. Update rows are MapBeans keyed by column name, and a
 * row whose KEY_OP is OP_DELETE removes the city with that id.
 */
package com.dortefen.database.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.database.client.model.CityCoordinateBean;
import com.dortefen.database.client.model.MapBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The city database (DataDataBase_Impl's schema) opens, takes the update
 * service's city rows and coordinates, and answers DataCore's city lookups.
 */
@RunWith(RobolectricTestRunner.class)
public class CityAreaDBManagerTest {

    @Test
    public void cityUpdateIsAppliedAndLookedUp() {
        Context context = RuntimeEnvironment.getApplication();
        CityAreaDBManager manager = CityAreaDBManager.getInstance();
        manager.init(context);
        // The state is checked straight after openSync, which requires the database to be ready by
        // the time the call returns.
        manager.openSync();
        assertEquals(CityAreaDBManager.STATE_READY, manager.getDBState());

        List<MapBean> rows = new ArrayList<MapBean>();
        rows.add(city("1", "北京", "bj", "beijing", "1"));
        rows.add(city("102", "廊坊", "lf", "langfang", "0"));
        assertTrue(manager.updateTempData(rows, "1.0.6.0"));
        MapBean delete = new MapBean();
        delete.put("id", "102");
        delete.put(MapBean.KEY_OP, MapBean.OP_DELETE);
        // The delete row carries only the id and the op marker. Afterwards lf is gone while bj
        // remains.
        assertTrue(manager.updateTempData(Collections.singletonList(delete), "1.0.6.1"));

        CityCoordinateBean point = new CityCoordinateBean();
        point.setCityid("1");
        point.setLat("39.9");
        point.setLon("116.4");
        assertTrue(manager.updateCityCoordinateData(Collections.singletonList(point)));

        DataCore.initialize(context);
        CityBean bj = DataCore.getInstance().getCityDAO().getCityById("1");
        assertEquals("bj", bj.getDirname());
        assertTrue(DataCore.getInstance().getCityDAO().isExistCityByKey("bj"));
        assertFalse(DataCore.getInstance().getCityDAO().isExistCityByKey("lf"));
        // Only the pinyin beijing contains bei, and 廊坊 is already deleted, so one city comes back.
        assertEquals(1, DataCore.getInstance().getCityDAO().getCityList(true, "bei", 0).size());
        assertEquals("116.4", DataCore.getInstance().getCityDAO().getCityCoordinateById("1").getLon());
    }

    /**
     * Builds an insert row with the column keys the update reads. hot is passed as a string, 1 for
     * 北京 and 0 for 廊坊.
     */
    private static MapBean city(String id, String name, String dir, String pinyin, String hot) {
        MapBean row = new MapBean();
        row.put("id", id);
        row.put("name", name);
        row.put("dirname", dir);
        row.put("pinyin", pinyin);
        row.put("hot", hot);
        return row;
    }
}
