/*
 * Puts AddImageAdapter into a four-column RecyclerView inside a Robolectric activity, forces a
 * measure and layout by hand, then counts or taps the rows laid out. Each test loads data with
 * addDataList first and lays out again after every change, since new rows only become children
 * after a layout pass. The three cases are an insert at 0 that replaces the old list, a tap on a
 * row shifted by an insert that keeps the old list, and rows bound after disableAllItem.
 */
package com.dortefen.tribe.publish.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.tribe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The image grid of the publish page: inserting a list that replaces the old one shows only the new images. */
@RunWith(RobolectricTestRunner.class)
public class AddImageAdapterTest {

    /**
     * Blank beans are enough because the tests only count and tap rows.
     */
    private static ArrayList<ImageInfoBean> images(int count) {
        ArrayList<ImageInfoBean> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new ImageInfoBean());
        }
        return list;
    }

    /**
     * An exact 1080x1920 measure and layout lets RecyclerView place its children without a real
     * window frame.
     */
    private static void layout(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
    }

    @Test
    public void insertingInPlaceOfTheOldImagesShowsOnlyTheNewOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 4));
        AddImageAdapter adapter = new AddImageAdapter(activity);
        adapter.setOnCheckedListener(bean -> { });
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        adapter.addDataList(images(3), false);
        layout(grid);

        // With false the 3 old images are replaced, so after layout only the 2 new rows exist.
        adapter.insertDataList(0, images(2), false);
        layout(grid);
        assertEquals(2, grid.getChildCount());
    }

    @Test
    public void tapOnARowMovedDownByAnInsertReportsItsNewPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 4));
        AddImageAdapter adapter = new AddImageAdapter(activity);
        adapter.setOnCheckedListener(bean -> { });
        // A one-slot array, so the anonymous listener can write the tapped position.
        final int[] tapped = {-1};
        adapter.setOnItemClickListener(new AddImageAdapter.OnItemClickListener() {
            public void onItemClick(int position, View checkView, ImageInfoBean bean) { }
            public void onJumpClick(int position, View itemView, ImageInfoBean bean) { tapped[0] = position; }
        });
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        adapter.addDataList(images(3), false);
        layout(grid);

        // With true the 3 old rows stay and move down to positions 2, 3 and 4.
        adapter.insertDataList(0, images(2), true);
        layout(grid);
        // Position 2 is the first old row after the shift, so its click must report 2, not its old
        // 0.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, tapped[0]);
    }

    @Test
    public void imagesLaidOutWhileAllAreDisabledKeepTheirCheckBoxOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 4));
        AddImageAdapter adapter = new AddImageAdapter(activity);
        adapter.setOnCheckedListener(bean -> { });
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        // Disabled before any data exists, so rows bound later have to pick up the disabled state.
        adapter.disableAllItem();

        adapter.addDataList(images(2), false);
        layout(grid);
        // Idles the main looper so any posted binding work has run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // The first row's tribe_pub_select view stays disabled.
        assertFalse(grid.getChildAt(0).findViewById(R.id.tribe_pub_select).isEnabled());
    }
}
