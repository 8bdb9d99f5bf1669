/*
 * Parses a show-log JSON block into DCarShowLogCtrl and checks that the bean it stores keeps each
 * key in its map. It also checks that a null block yields no controller.
 */
package com.dortefen.car.detailjsonparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.alibaba.fastjson.JSON;
import com.dortefen.car.controller.DCarShowLogCtrl;
import com.dortefen.car.model.DCarShowLogBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The detail JSON's "carshowlog" block reaches its controller, whose bean the page's
 * contact bar and call logs read "abtest225" from.
 */
@RunWith(RobolectricTestRunner.class)
public class DCarShowLogJsonParserTest {

    @Test
    public void carShowLogBlockIsHandedToItsController() {
        DCarShowLogCtrl ctrl = new DCarShowLogCtrl();
        DCtrl result = new DCarShowLogJsonParser(ctrl)
                .parser(JSON.parseObject("{\"abtest225\":\"B\",\"pos\":3}"));

        assertSame(ctrl, result);
        DCarShowLogBean bean = (DCarShowLogBean) ctrl.getBean();
        assertEquals("B", bean.map.get("abtest225"));
        // The numeric pos 3 is read back as the string "3".
        assertEquals("3", bean.map.get("pos"));
        // A null block gives null, not the controller; the cast gives the null argument the
        // fastjson JSONObject type.
        assertNull(new DCarShowLogJsonParser(new DCarShowLogCtrl()).parser((com.alibaba.fastjson.JSONObject) null));
    }
}
