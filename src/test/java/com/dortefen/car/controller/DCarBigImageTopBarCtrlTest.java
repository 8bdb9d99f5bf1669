/*
 * Checks the top bar of the car big-picture page. A bean handed in before the view is created sets
 * what the bar first shows, as the position over the count. A later index update is expected to
 * rewrite that same text view and leave the title as it was.
 */
package com.dortefen.car.controller;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.model.DCarImageAreaBean;
import com.dortefen.tradeline.detail.bean.DImageAreaBean;
import com.dortefen.tradeline.model.JumpDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Car big picture page: its top bar tells which picture of how many is shown as the pictures are swiped. */
@RunWith(RobolectricTestRunner.class)
public class DCarBigImageTopBarCtrlTest {

    @Test
    public void indexFollowsTheSwipedPicture() {
        DCarImageAreaBean bean = new DCarImageAreaBean();
        bean.title = "车辆图片";
        for (int i = 0; i < 3; i++) {
            bean.imageUrls.add(new DImageAreaBean.PicUrl());
        }
        // clickIndex counts from zero, so with 3 pictures and clickIndex 1 the bar is expected to
        // read 2/3.
        bean.clickIndex = 1;
        DCarBigImageTopBarCtrl ctrl = new DCarBigImageTopBarCtrl();
        ctrl.attachBean(bean);

        View view = ctrl.onCreateView(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()),
                new JumpDetailBean(), new HashMap<String, String>());
        TextView index = (TextView) view.findViewById(R.id.car_big_image_top_index);
        assertEquals("2/3", index.getText().toString());

        // Index 2 gives 3/3 on the text view already found, so updateIndexText writes into the
        // view that onCreateView returned.
        ctrl.updateIndexText(2);
        assertEquals("3/3", index.getText().toString());
        assertEquals("车辆图片", ((TextView) view.findViewById(R.id.car_big_image_top_title)).getText().toString());
    }
}
