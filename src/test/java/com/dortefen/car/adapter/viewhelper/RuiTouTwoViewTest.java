/*
 * A Robolectric test of the RuiTouTwoView row helper, which binds a HashMap whose "pics" value is
 * a JSON array of picture URLs into the ruitou_rlv RecyclerView. One row view is bound twice, as a
 * list does when it reuses rows. The test checks that the second bind leaves only the new item's
 * three pictures rather than adding them to the first two. It also checks that the item decoration
 * is added only once.
 */
package com.dortefen.car.adapter.viewhelper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.adapter.ListDataAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class RuiTouTwoViewTest {

    private static HashMap<String, String> ad(String title, String pics) {
        HashMap<String, String> bean = new HashMap<>();
        bean.put("title", title);
        bean.put("pics", pics);
        return bean;
    }

    @Test
    public void reusedRowShowsOnlyTheNewItemsPictures() {
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        RuiTouTwoView helper = new RuiTouTwoView(activity, new ListDataAdapter(activity, list));
        FrameLayout parent = new FrameLayout(activity);
        // The row is created once and reused for both binds below.
        View row = helper.createView(activity, parent, 0);

        helper.bindView(0, row, parent, ad("新车推荐", "[\"https://img.example/a.jpg\",\"https://img.example/b.jpg\"]"));
        // Binding three URLs after two must give an item count of 3, not 5, and the decoration
        // count must stay at 1.
        helper.bindView(1, row, parent, ad("二手好车", "[\"https://img.example/c.jpg\",\"https://img.example/d.jpg\",\"https://img.example/e.jpg\"]"));

        RecyclerView pictures = (RecyclerView) row.findViewById(R.id.ruitou_rlv);
        assertEquals(3, pictures.getAdapter().getItemCount());
        assertEquals(1, pictures.getItemDecorationCount());
    }
}
