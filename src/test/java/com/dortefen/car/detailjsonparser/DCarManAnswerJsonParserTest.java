/*
 * Feeds two ask-the-owner JSON blocks through the parser and renders each one. The block with two
 * questions is checked for its title, the all-questions link, one row per question and a hidden
 * ask button. The block with an empty item list is checked for its prompt and a visible ask
 * button.
 */
package com.dortefen.car.detailjsonparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dortefen.car.R;
import com.dortefen.car.controller.DCarManAnswerCtrl;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * The detail JSON's "ask_car_owner_area" reaches its area, which shows the title, the
 * "all questions" link and one row per question; without questions it shows the prompt and the
 * ask button.
 */
@RunWith(RobolectricTestRunner.class)
public class DCarManAnswerJsonParserTest {

    /**
     * Parses the JSON into a fresh controller and checks that the parser returns that same
     * controller. It then creates the view in a created, not resumed, activity, with a jump bean
     * whose full_path is 4,29.
     */
    private View render(String json) {
        DCarManAnswerCtrl ctrl = new DCarManAnswerCtrl();
        DCtrl result = new DCarManAnswerJsonParser(ctrl).parser(JSON.parseObject(json));
        assertSame(ctrl, result);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        JumpDetailBean jump = new JumpDetailBean();
        jump.full_path = "4,29";
        return ctrl.onCreateView(activity, new FrameLayout(activity), jump, new HashMap());
    }

    @Test
    public void questionsAndEmptyStateAreShown() {
        View view = render("{\"title\":\"问车主\",\"subTitle\":{\"title\":\"全部3个问题\",\"action\":\"wbmain://jump/car/qa\"},"
                + "\"items\":[{\"text\":\"油耗多少？\",\"action\":\"wbmain://a\"},{\"text\":\"保养如何？\",\"action\":\"wbmain://b\"}]}");
        assertEquals("问车主", ((TextView) view.findViewById(R.id.tv_tiitle)).getText().toString());
        assertEquals("全部3个问题", ((TextView) view.findViewById(R.id.tv_car_answer_title_right)).getText().toString());
        LinearLayout rows = (LinearLayout) view.findViewById(R.id.ll_car_answer);
        // Two items give two rows in JSON order, so the second row shows 保养如何？.
        assertEquals(2, rows.getChildCount());
        assertEquals("保养如何？", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_item_msg)).getText().toString());
        // While questions are present, the empty-state ask button is GONE.
        assertEquals(View.GONE, view.findViewById(R.id.tv_no_data_btn).getVisibility());

        // An empty items list with a desc and a button gives the empty state; the subTitle title
        // is empty here.
        View empty = render("{\"title\":\"问车主\",\"subTitle\":{\"title\":\"\"},\"desc\":\"还没有人提问\","
                + "\"button\":{\"title\":\"我要提问\",\"action\":\"wbmain://ask\"},\"items\":[]}");
        TextView ask = (TextView) empty.findViewById(R.id.tv_no_data_btn);
        assertEquals(View.VISIBLE, ask.getVisibility());
        assertEquals("我要提问", ask.getText().toString());
        // The empty-state message is taken from desc.
        assertEquals("还没有人提问", ((TextView) empty.findViewById(R.id.tv_no_data_msg)).getText().toString());
    }
}
