/*
 * A Robolectric test of CarDetailFeedSubCtrl, a detail-page feed row controller. It is driven
 * through attachBean, createView and bindView, with empty HashMaps as the result data. The item
 * has a title and a priceTags JSON array but no plain price key. The test checks that
 * car_list_item_price is visible and shows the tag's text followed by 万.
 */
package com.dortefen.car.controller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.dortefen.car.R;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.detail.controller.ViewHolder;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.model.ListDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

/** Car detail feed row: the price comes from priceTags when the item has no plain price. */
@RunWith(RobolectricTestRunner.class)
public class CarDetailFeedSubCtrlTest {

    @Test
    public void priceFromPriceTagsIsShownWithoutPlainPrice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the app starts Fresco at its start; started here when the test's app has not
        if (!Fresco.hasBeenInitialized()) {
            com.facebook.soloader.SoLoader.setInTestMode();
            Fresco.initialize(activity.getApplicationContext());
        }
        ListDataBean.ListDataItem item = new ListDataBean.ListDataItem();
        item.commonListData = new HashMap<>();
        item.commonListData.put("title", "大众 朗逸 2018款");
        // A single tag with text, colour and an empty picurl is the only source of the price.
        item.commonListData.put("priceTags", "[{\"text\":\"6.8\",\"color\":\"#FF552E\",\"picurl\":\"\"}]");
        CarDetailFeedSubCtrl ctrl = new CarDetailFeedSubCtrl();
        ctrl.attachBean(item);
        JumpDetailBean jump = new JumpDetailBean();
        FrameLayout parent = new FrameLayout(activity);

        View view = ctrl.createView(activity, parent, jump, new HashMap<String, String>());
        // The ViewHolder wraps the same view that createView returned; the binding position is 0.
        ctrl.bindView(activity, jump, new HashMap<String, String>(), view, new ViewHolder(view), 0, null, new ArrayList<DCtrl>());

        TextView price = view.findViewById(R.id.car_list_item_price);
        assertEquals(View.VISIBLE, price.getVisibility());
        // The tag text "6.8" is shown as "6.8万".
        assertEquals("6.8万", price.getText().toString());
    }
}
