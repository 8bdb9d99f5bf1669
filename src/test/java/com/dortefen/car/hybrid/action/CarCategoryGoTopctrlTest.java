/*
 * Checks that the category_gotop web action reaches the listener given to CarCategoryGoTopctrl.
 * The ctrl names the parser class for the action, that parser builds a bean from the page's JSON,
 * and handling the bean calls gotop once.
 */
package com.dortefen.car.hybrid.action;

import static org.junit.Assert.assertEquals;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.car.hybrid.beans.CarCategoryGoTopBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarCategoryGoTopctrlTest {

    @Test
    public void categoryGoTopActionScrollsThePageToTop() throws Exception {
        // A one-element array lets the anonymous listener count its calls; the test expects
        // exactly one.
        final int[] goTops = {0};
        CarCategoryGoTopctrl ctrl = new CarCategoryGoTopctrl(new CarCategoryGoTopctrl.onGoTopClickListener() {
            @Override
            public void gotop() {
                goTops[0]++;
            }
        });

        WebActionParser parser = (WebActionParser) ctrl.getActionParserClass("category_gotop").newInstance();
        CarCategoryGoTopBean bean = (CarCategoryGoTopBean) parser.parseWebjson(new JSONObject("{\"action\":\"category_gotop\"}"));
        ctrl.dealActionInUIThread(bean, null, null);

        assertEquals("category_gotop", bean.getAction());
        assertEquals(1, goTops[0]);
    }
}
