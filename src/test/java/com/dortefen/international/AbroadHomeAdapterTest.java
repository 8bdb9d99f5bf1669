/*
 * Verifies that the overseas home list adapter filters its rows. It is given a plain String it has
 * no view for and one news bean. setData keeps only the news bean, so the count is 1 and position
 * 0 renders the news title into the item text view.
 */
package com.dortefen.international;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.international.bean.AbroadNewsWrapBean;
import com.dortefen.mainframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The overseas home list shows the modules' news lines and leaves out rows it has no view for. */
@RunWith(RobolectricTestRunner.class)
public class AbroadHomeAdapterTest {

    @Test
    public void newsRowsShownUnknownRowsDropped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView listView = new ListView(activity);
        AbroadHomeAdapter adapter = new AbroadHomeAdapter(activity, listView);
        AbroadNewsWrapBean.AbroadNewsBean news = new AbroadNewsWrapBean.AbroadNewsBean();
        news.title = "东京新开中文超市";
        news.action = "wbmain://jump/core/link?params={}";
        List<Object> rows = new ArrayList<>();
        rows.add("unknown module row");
        rows.add(news);

        adapter.setData(rows);

        // Dropping the first row moves the news bean to position 0, which is why getView asks for
        // index 0 although the bean was added second.
        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, listView);
        assertEquals("东京新开中文超市", ((TextView) row.findViewById(R.id.home_abroad_news_item_text)).getText().toString());
    }
}
