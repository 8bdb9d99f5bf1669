/*
 * A Robolectric test that binds one list row through ListDataAdapter by calling newView and
 * bindView directly, with a HashMap as the row data. It checks that an extendTag JSON with only a
 * text field and no colour still makes list_item_extend_tag visible with that text.
 */
package com.dortefen.car.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.car.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ListDataAdapterTest {

    @Test
    public void extendTagWithoutColourStillShowsItsText() {
        // Fresco is started before inflation because the row layout is built with its image views.
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        ListDataAdapter adapter = new ListDataAdapter(activity, list);
        // The row is made for position 0 and bound directly, with no ListView layout pass.
        View row = adapter.newView(activity, list, 0);

        HashMap<String, String> bean = new HashMap<>();
        bean.put("title", "大众 朗逸 2019款");
        bean.put("price", "8.5");
        bean.put("extendTag", "{\"text\":\"新上架\"}");
        adapter.bindView(0, row, list, bean);

        TextView extendTag = (TextView) row.findViewById(R.id.list_item_extend_tag);
        assertEquals(View.VISIBLE, extendTag.getVisibility());
        assertEquals("新上架", extendTag.getText().toString());
    }
}
