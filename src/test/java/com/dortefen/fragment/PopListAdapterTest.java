/*
 * Builds a PopListAdapter row for one MarkerBean. It checks that the row shows the region name
 * rather than the title, and that the count is visible and formatted through the map_count string
 * resource.
 */
package com.dortefen.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dortefen.basicbusiness.R;
import com.dortefen.model.MarkerBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PopListAdapterTest {

    @Test
    public void rowShowsRegionNameOverTitleAndTheCount() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        PopListAdapter adapter = new PopListAdapter(context);
        MarkerBean marker = new MarkerBean();
        marker.setTitle("title");
        marker.setRegionName("region");
        marker.setRegionCount("12");
        ArrayList<MarkerBean> list = new ArrayList<>();
        list.add(marker);
        adapter.setMarkerBeans(list);

        // A null convertView makes the adapter inflate a fresh row; the FrameLayout only serves as
        // its parent.
        View row = adapter.getView(0, null, new FrameLayout(context));

        assertEquals("region", ((TextView) row.findViewById(R.id.cate_normal_item_content)).getText().toString());
        TextView count = row.findViewById(R.id.cate_normal_item_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        // The expected text is formatted from the same resource, so the check holds whatever that
        // resource's wording is.
        assertEquals(context.getString(R.string.map_count, "12"), count.getText().toString());
    }
}
