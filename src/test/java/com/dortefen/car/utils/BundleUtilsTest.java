/*
 * Checks that BundleUtils.buildListBundle copies the protocol's tab_key into each place the test
 * reads a tab from: the TabDataBean under the given fragment key, a plain string flag, and the
 * first tab of the MetaBean. It also checks that list_name and the action string each land under
 * their own key.
 */
package com.dortefen.car.utils;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.dortefen.tradeline.model.MetaBean;
import com.dortefen.tradeline.model.TabDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class BundleUtilsTest {

    @Test
    public void theProtocolsTabKeyNamesTheListTabEverywhere() {
        HashMap<String, String> map = new HashMap<>();
        map.put("list_name", "ershouche");
        map.put("tab_key", "hc_list");

        Bundle bundle = BundleUtils.buildListBundle(map, "FRAGMENT_DATA", "wbmain://jump/car/list", null);

        // These are three separate reads of the same key, so a change that fills only one of them
        // fails here.
        assertEquals("hc_list", ((TabDataBean) bundle.getSerializable("FRAGMENT_DATA")).getTabKey());
        assertEquals("hc_list", bundle.getString("jump_tab_key_flag"));
        assertEquals("hc_list", ((MetaBean) bundle.getSerializable("meta_bean_flag")).getTabDataBeans().get(0).getTabKey());
        assertEquals("ershouche", bundle.getString("listname_flag"));
        assertEquals("wbmain://jump/car/list", bundle.getString("meta_action_flag"));
    }
}
