/*
 * Parses a title-area JSON block into its controller and creates the view. It then checks the
 * title, the combined price line, and the valuation row with its action view, all filled from that
 * block.
 */
package com.dortefen.car.controller;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dortefen.car.R;
import com.dortefen.car.detailjsonparser.DTitleJsonParser;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Car detail title area: price, unit and tags on one line, the valuation as a row with its link. */
@RunWith(RobolectricTestRunner.class)
public class DTitleCtrlTest {

    @Test
    public void titleAreaShowsPriceTagsAndValuation() {
        // The JSON gives price 6.8, unit 万, desc 含过户费 and three car_tags, the middle one empty.
        // Its valueReport action is itself a JSON string, which is why it is escaped twice inside
        // the Java literal.
        DCtrl ctrl = new DTitleJsonParser(new DTitleCtrl()).parser(JSON.parseObject("{\"title\":\"大众 朗逸 2018款\","
                + "\"priceInfo\":{\"price\":\"6.8\",\"unit\":\"万\",\"desc\":\"含过户费\"},"
                + "\"car_tags\":[{\"text\":\"准新车\"},{\"text\":\"\"},{\"text\":\"个人\"}],"
                + "\"valueReport\":{\"title\":\"估价报告\",\"refenPrice\":\"7.2万\","
                + "\"action\":\"{\\\"action\\\":\\\"pagetrans\\\",\\\"tradeline\\\":\\\"car\\\",\\\"content\\\":{}}\"}}"));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        View view = ctrl.createView(RuntimeEnvironment.getApplication(), parent, new JumpDetailBean(), new HashMap<String, String>());

        assertEquals("大众 朗逸 2018款", ((TextView) view.findViewById(R.id.car_area_title)).getText().toString());
        // Price and unit join with no gap (6.8万), then desc, 准新车 and 个人 follow, each after two
        // spaces. The empty tag adds neither text nor a separator.
        assertEquals("6.8万  含过户费  准新车  个人", ((TextView) view.findViewById(R.id.car_area_content)).getText().toString());
        LinearLayout rows = (LinearLayout) view.findViewById(R.id.car_area_rows);
        // The single row comes from valueReport and shows its refenPrice of 7.2万.
        assertEquals(1, rows.getChildCount());
        assertEquals("7.2万", ((TextView) rows.getChildAt(0).findViewById(R.id.car_area_row_content)).getText().toString());
        TextView action = (TextView) view.findViewById(R.id.car_area_action);
        // With a valueReport action present, the action view is visible and shows the report
        // title.
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals("估价报告", action.getText().toString());
    }
}
