/*
 * Checks the similar-cars block in two ways: through the recommend parser, which splits the items
 * into row controllers, and through DetailsRecommendAdapter, which binds rows directly. Each row
 * holds a left and a right car, and each car's tag container gets one child per tag whose text is
 * not empty. Every test starts an activity and, if needed, Fresco before any row is inflated.
 */
package com.dortefen.car.controller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.dortefen.car.R;
import com.dortefen.car.detailjsonparser.DRecomBJsonParser;
import com.dortefen.car.model.DRecomBBean;
import com.dortefen.car.youxin.cardetails.adapter.DetailsRecommendAdapter;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.detail.controller.ViewHolder;
import com.dortefen.tradeline.model.JumpDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Car detail "similar cars" block: two cars a row, each with its tag row (tags without text are left out). */
@RunWith(RobolectricTestRunner.class)
public class DRecomBCtrlTest {

    @Test
    public void rowShowsBothCarsWithTheirTags() {
        // The block is built with the brand type and its brand tag name. Its JSON holds two cars,
        // and the first has three tags whose middle one has empty text.
        DCtrl ctrl = new DRecomBJsonParser(new DRecomBCtrl(DRecomBCtrl.Type.BRAND, DRecomBCtrl.TAG_NAME_BRAND_RECOMMOND_JSON))
                .parser(JSON.parseObject("{\"title\":\"同品牌车源\",\"showLog\":\"\",\"templateDataSur\":\"\",\"viewType\":\"\","
                        + "\"items\":[{\"title\":\"宝马3系\",\"priceNum\":\"18.5\",\"priceUnit\":\"万\","
                        + "\"tags\":[{\"text\":\"准新车\",\"textColor\":\"#FF552E\",\"borderColor\":\"#FF552E\"},{\"text\":\"\"},{\"text\":\"个人\"}]},"
                        + "{\"title\":\"宝马5系\",\"priceNum\":\"30\",\"priceUnit\":\"万\",\"tags\":[{\"text\":\"急售\"}]}]}"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the app starts Fresco at its start; started here when the test's app has not
        if (!Fresco.hasBeenInitialized()) {
            com.facebook.soloader.SoLoader.setInTestMode();
            Fresco.initialize(activity.getApplicationContext());
        }
        JumpDetailBean jump = new JumpDetailBean();
        List<DCtrl> rows = ctrl.getSubItemCtrl(activity, jump, new HashMap<String, String>());
        // Two cars pair into one row, so getSubItemCtrl is expected to yield a single row
        // controller.
        assertEquals(1, rows.size());

        DCtrl row = rows.get(0);
        FrameLayout parent = new FrameLayout(activity);
        View view = row.createView(activity, parent, jump, new HashMap<String, String>());
        // bindView fills the view from createView; it also gets a ViewHolder around that view,
        // position 0, a null argument and the list of rows.
        row.bindView(activity, jump, new HashMap<String, String>(), view, new ViewHolder(view), 0, null, rows);

        View left = view.findViewById(R.id.left_item);
        assertEquals("宝马3系", ((TextView) left.findViewById(R.id.title)).getText().toString());
        ViewGroup leftTags = left.findViewById(R.id.tag_container);
        // The left car's three tags give two children, because the tag with empty text is dropped;
        // 准新车 and 个人 stay in JSON order.
        assertEquals(2, leftTags.getChildCount());
        assertEquals("准新车", ((TextView) leftTags.getChildAt(0)).getText().toString());
        assertEquals("个人", ((TextView) leftTags.getChildAt(1)).getText().toString());
        ViewGroup rightTags = view.findViewById(R.id.right_item).findViewById(R.id.tag_container);
        assertEquals("急售", ((TextView) rightTags.getChildAt(0)).getText().toString());
    }

    @Test
    public void recommendAdapterShowsEachCarInItsOwnSlot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!Fresco.hasBeenInitialized()) {
            com.facebook.soloader.SoLoader.setInTestMode();
            Fresco.initialize(activity.getApplicationContext());
        }
        // The adapter gets a Row built by hand, without the parser, so that slot binding is
        // checked on its own.
        DRecomBBean.Row row = new DRecomBBean.Row();
        row.leftItem = JSON.parseObject("{\"title\":\"宝马3系\"}", DRecomBBean.Row.Item.class);
        row.rightItem = JSON.parseObject("{\"title\":\"宝马5系\"}", DRecomBBean.Row.Item.class);
        // getView gets a null convertView, so the adapter has to inflate a fresh row for position
        // 0.
        View view = new DetailsRecommendAdapter(activity, Collections.singletonList(row)).getView(0, null, new FrameLayout(activity));

        View left = view.findViewById(R.id.left_item);
        assertEquals("宝马3系", ((TextView) left.findViewById(R.id.title)).getText().toString());
        assertEquals("宝马5系", ((TextView) view.findViewById(R.id.right_item).findViewById(R.id.title)).getText().toString());
        // The bound left slot is expected to carry a click listener.
        assertEquals(true, left.hasOnClickListeners());
    }

    @Test
    public void recommendAdapterLeavesTheRightSlotEmptyForAnOddCar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!Fresco.hasBeenInitialized()) {
            com.facebook.soloader.SoLoader.setInTestMode();
            Fresco.initialize(activity.getApplicationContext());
        }
        DRecomBBean.Row row = new DRecomBBean.Row();
        row.leftItem = JSON.parseObject("{\"title\":\"宝马3系\"}", DRecomBBean.Row.Item.class);
        // Only leftItem is set, and rightItem stays unset.
        View view = new DetailsRecommendAdapter(activity, Collections.singletonList(row)).getView(0, null, new FrameLayout(activity));

        // INVISIBLE, not GONE: the empty slot keeps its place in the layout while showing nothing.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.right_item).getVisibility());
    }
}
