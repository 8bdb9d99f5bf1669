/*
 * Drives a SiftController in its combined area-and-subway mode under Robolectric and checks what
 * it reports when a subway line is picked. The controller gets a bundle holding two AreaBean
 * lists, the ALL_AREA_SUB mode and a listener that records the extras of each "select" action,
 * then builds its ListView through createView. The test taps row 0 to switch from the area section
 * to the subway section. It then taps the single line and checks the reported id, name, row
 * position and SUBWAY action.
 */
package com.dortefen.sift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.dortefen.database.client.model.AreaBean;
import com.dortefen.sift.controllers.Controller;
import com.dortefen.sift.controllers.OnControllerActionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SiftControllerTest {

    /**
     * Builds an AreaBean with only id, name, dirname and child flag set; every other field keeps
     * its default.
     */
    private static AreaBean area(String id, String name, String dir, boolean hasChild) {
        AreaBean bean = new AreaBean();
        bean.setId(id);
        bean.setName(name);
        bean.setDirname(dir);
        bean.setHaschild(hasChild);
        return bean;
    }

    @Test
    public void combinedPanelSwitchesToSubwayAndReportsTheLine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Bundle> selected = new ArrayList<Bundle>();
        SiftController controller = new SiftController(activity, null);

        ArrayList<AreaBean> areas = new ArrayList<AreaBean>();
        areas.add(area("1", "北京", "bj", false));
        areas.add(area("1142", "朝阳", "chaoyang", false));
        ArrayList<AreaBean> subways = new ArrayList<AreaBean>();
        subways.add(area("s1", "1号线", null, false));

        Bundle bundle = new Bundle();
        // The two lists go in under the keys the controller reads; ArrayList is Serializable, so
        // putSerializable accepts it.
        bundle.putSerializable("HANDLE_AREAS", areas);
        bundle.putSerializable("HANDLE_SUBWAYS", subways);
        // The setters chain on the controller, and init() comes last, after the bundle, mode and
        // listener are all in place.
        controller.setBundle(bundle).setFromType(SiftInterface.FROM_TYPE.ALL_AREA_SUB)
                .setOnControllerActionListener(new OnControllerActionListener() {
                    @Override
                    public boolean onControllerAction(Controller c, String action, Bundle extras) {
                        // Every action must be "select", so any other action fails the test from
                        // inside the callback.
                        assertEquals("select", action);
                        selected.add(extras);
                        return true;
                    }

                    @Override
                    public boolean onBack() {
                        return false;
                    }
                }).init();
        ListView list = (ListView) controller.createView();

        // Row 0 switches section; the area section starts with the whole city.
        assertEquals(3, list.getAdapter().getCount());
        // The three rows are the section switch at 0, "全北京" at 1 (pairing "全" with the first
        // area's name "北京") and 朝阳 at 2.
        assertEquals("全北京", list.getAdapter().getItem(1));
        // Tapping the switch row shows the subway section: the switch row plus the one line gives
        // a count of 2.
        list.performItemClick(list, 0, 0);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is now "1号线", and this position comes back as the string "1" under
        // SIFT_PREVIOUS_TO_NEXT_ITEM_POS.
        list.performItemClick(list, 1, 1);

        // A single tap must give exactly one callback.
        assertEquals(1, selected.size());
        Bundle extras = selected.get(0);
        assertEquals("s1", extras.getString("ID"));
        assertEquals("1号线", extras.getString("NAME"));
        assertEquals("1", extras.getString("SIFT_PREVIOUS_TO_NEXT_ITEM_POS"));
        assertSame(SiftProfession.SiftActionEnum.SUBWAY, extras.getSerializable("SIFT_ENTER_ACTION"));
    }
}
