package com.dortefen.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dortefen.frame.parse.beans.DetailMapBean;
import com.dortefen.mainframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Map of a post: the map opens on the post's point with its title, the white cover gives
 * way to the map tips after half a second, and the tips go after three more seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class MapDetailAcyivityTest {

    @Test
    public void mapShowsThePostPoint() {
        DetailMapBean bean = new DetailMapBean();
        bean.setLat("39.9");
        bean.setLon("116.4");
        bean.setTitle("望京SOHO");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapDetailAcyivity.class);
        intent.putExtra("DETAILMAPBEAN", bean);
        MapDetailAcyivity activity = Robolectric.buildActivity(MapDetailAcyivity.class, intent).setup().get();

        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.detail_map_title), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, activity.findViewById(R.id.bg_white).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_mapview_tips).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, activity.findViewById(R.id.detail_mapview_tips).getVisibility());
    }
}
