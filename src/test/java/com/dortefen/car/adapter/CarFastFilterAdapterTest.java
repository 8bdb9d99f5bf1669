/*
 * A Robolectric test of CarFastFilterAdapter, which shows quick-filter brand items in a
 * RecyclerView and reports the current selection through OnItemClickListener on every tap. A
 * three-brand CarQuickFilterBean is laid out in a real list and its rows are tapped. Each
 * callback's selection is copied and stored. The assertions pin selection order to tap order and
 * show that tapping a selected row removes it and clears its isSelected flag.
 */
package com.dortefen.car.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.tradeline.model.CarFastFilterItemBean;
import com.dortefen.tradeline.model.CarQuickFilterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarFastFilterAdapterTest {

    /**
     * Builds one brand item: subText holds the follower text shown in the concernCnt view, and the
     * icon URL is made from the brand text.
     */
    private static CarFastFilterItemBean brand(String text, String followers) {
        CarFastFilterItemBean bean = new CarFastFilterItemBean();
        bean.setText(text);
        bean.setSubText(followers);
        bean.setIcon("https://img.example/" + text + ".png");
        return bean;
    }

    @Test
    public void tappedBrandsAreCollectedInTapOrderAndASecondTapDropsOne() {
        // Fresco must be initialised before rows with its image views are inflated; test mode
        // keeps SoLoader from loading native libraries under Robolectric.
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CarQuickFilterBean quick = new CarQuickFilterBean();
        ArrayList<CarFastFilterItemBean> brands = new ArrayList<>();
        brands.add(brand("大众", "1.2万人关注"));
        brands.add(brand("丰田", ""));
        brands.add(brand("本田", "8000人关注"));
        quick.setCarQuickFilterList(brands);

        CarFastFilterAdapter adapter = new CarFastFilterAdapter(activity, quick);
        final List<List<CarFastFilterItemBean>> told = new ArrayList<>();
        adapter.setOnItemClickListener(new CarFastFilterAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, CarFastFilterItemBean item, List<CarFastFilterItemBean> selectedData) {
                // Copying freezes each callback's selection, so later taps cannot change an
                // earlier record even if the adapter passes the same list each time.
                told.add(new ArrayList<>(selectedData));
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(600, 2000));
        activity.setContentView(root);
        list.measure(0, 0);
        // A 600 by 2000 measure and layout lets all three rows be bound as children before the
        // clicks.
        list.layout(0, 0, 600, 2000);

        assertEquals(3, list.getChildCount());
        assertEquals("1.2万人关注", ((TextView) list.getChildAt(0).findViewById(R.id.concernCnt)).getText().toString());
        // Taps go third row, first row, third row again: after the second tap the selection is
        // [本田, 大众], and the third tap drops 本田, leaving [大众].
        list.getChildAt(2).performClick();
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();

        assertEquals(3, told.size());
        assertEquals("本田", told.get(1).get(0).getText());
        assertEquals("大众", told.get(1).get(1).getText());
        assertEquals(1, told.get(2).size());
        assertEquals("大众", told.get(2).get(0).getText());
        assertTrue(brands.get(0).isSelected());
        assertFalse(brands.get(2).isSelected());
    }
}
