/*
 * Puts AddVideoAdapter in a four-column RecyclerView and lays it out by hand at 1080x1920. Three
 * videos are loaded with addDataList(..., false), then two more with the same call. The test
 * checks that only the two new videos are laid out, in their given order, with each duration shown
 * in tribe_duration.
 */
package com.dortefen.tribe.publish.video;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.tribe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The video grid of the publish page: a reloaded first page replaces the videos shown. */
@RunWith(RobolectricTestRunner.class)
public class AddVideoAdapterTest {

    /**
     * The beans differ only in duration text, which lets the rows be told apart on screen.
     */
    private static List<VideoInfoBean> videos(String... durations) {
        List<VideoInfoBean> list = new ArrayList<>();
        for (String duration : durations) {
            VideoInfoBean bean = new VideoInfoBean();
            bean.duration = duration;
            list.add(bean);
        }
        return list;
    }

    private static void layout(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
    }

    @Test
    public void reloadingTheFirstPageShowsOnlyTheNewVideos() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 4));
        AddVideoAdapter adapter = new AddVideoAdapter(activity);
        adapter.setOnCheckedListener(bean -> { });
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        adapter.addDataList(videos("00:01", "00:02", "00:03"), false);
        layout(grid);

        // A second call with false, the same flag as the first load; none of the earlier three may
        // remain.
        adapter.addDataList(videos("00:04", "00:05"), false);
        layout(grid);
        assertEquals(2, grid.getChildCount());
        // Order is kept: 00:04 first, 00:05 second.
        assertEquals("00:04", ((TextView) grid.getChildAt(0).findViewById(R.id.tribe_duration)).getText().toString());
        assertEquals("00:05", ((TextView) grid.getChildAt(1).findViewById(R.id.tribe_duration)).getText().toString());
    }
}
