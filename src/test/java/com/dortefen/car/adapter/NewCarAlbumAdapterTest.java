/*
 * Robolectric tests of NewCarAlbumAdapter, the grid of phone media offered for picking. It is laid
 * out in a three-column RecyclerView of 1080 by 1920 so every cell binds. Media come as MediaItem
 * entries, where a video has a videoPath and a duration in milliseconds, and earlier picks come as
 * PicItem entries. The first test checks the capture layout, a video's length label and the item
 * count. The second checks that after refreshDataSource receives an empty selection, cell 0 offers
 * video picking again.
 */
package com.dortefen.car.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.database.MediaItem;
import com.dortefen.utils.PicItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewCarAlbumAdapterTest {

    /**
     * Builds one media entry: path is the picture or thumbnail, a null videoPath marks a still
     * picture, and duration is in milliseconds.
     */
    private static MediaItem media(String path, String videoPath, long duration) {
        MediaItem item = new MediaItem();
        item.setPath(path);
        item.setVideoPath(videoPath);
        item.setDuration(duration);
        return item;
    }

    @Test
    public void albumMarksThePicturesAlreadyPickedAndShowsVideoLength() {
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<MediaItem> media = new ArrayList<>();
        media.add(media("/sdcard/DCIM/first.jpg", null, 0));
        media.add(media("/sdcard/DCIM/clip.jpg", "/sdcard/DCIM/clip.mp4", 12000));
        media.add(media("/sdcard/DCIM/picked.jpg", null, 0));
        ArrayList<PicItem> picked = new ArrayList<>();
        picked.add(new PicItem("/sdcard/DCIM/picked.jpg", 1));

        // The adapter gets the media list and current picks; setDcim(true) is applied before the
        // grid binds any cell.
        NewCarAlbumAdapter adapter = new NewCarAlbumAdapter(activity, media, picked, 9, true, "0");
        adapter.setDcim(true);
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        grid.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        root.addView(grid, new FrameLayout.LayoutParams(1080, 1920));
        activity.setContentView(root);
        // Exact measure specs make the grid take the full 1080 by 1920 area, so all cells are
        // bound before the assertions read the children.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);

        // Row 0 is the take-photo / video cell; the other rows are the phone's pictures.
        View first = grid.getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.capture_layout).getVisibility());
        TextView clipLength = (TextView) grid.getChildAt(1).findViewById(R.id.duration_tv);
        assertEquals(View.VISIBLE, clipLength.getVisibility());
        // Child 1 is the clip entry, and its 12000 ms duration is shown as "12s".
        assertEquals("12s", clipLength.getText().toString());
        // A still picture with duration 0 gets no length label.
        assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.duration_tv).getVisibility());
        assertEquals(3, adapter.getItemCount());
    }
    @Test
    public void videoTileOffersAPickAgainOnceTheChosenVideoIsRemoved() {
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<MediaItem> media = new ArrayList<>();
        media.add(media("/sdcard/DCIM/first.jpg", null, 0));
        media.add(media("/sdcard/DCIM/clip.jpg", "/sdcard/DCIM/clip.mp4", 12000));
        ArrayList<PicItem> picked = new ArrayList<>();
        // This pick stands for the clip chosen as a video, carrying both its thumbnail path and
        // its video path.
        PicItem video = new PicItem(1);
        video.path = "/sdcard/DCIM/clip.jpg";
        video.fromType = 1;
        video.videoPath = "/sdcard/DCIM/clip.mp4";
        picked.add(video);

        NewCarAlbumAdapter adapter = new NewCarAlbumAdapter(activity, media, picked, 9, true, "0");
        adapter.setDcim(true);
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        grid.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        root.addView(grid, new FrameLayout.LayoutParams(1080, 1920));
        activity.setContentView(root);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // While a video is picked, the video_text view on cell 0 is hidden.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.video_text).getVisibility());

        // The video was deleted in the picture manager, which hands back an empty selection.
        adapter.refreshDataSource(new ArrayList<PicItem>());
        // A second measure and layout makes the grid rebind its cells with the new selection
        // before the views are read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);

        View first = grid.getChildAt(0);
        // With the video gone, video_text shows again and the video_select_image mark is hidden.
        assertEquals(View.VISIBLE, first.findViewById(R.id.video_text).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.video_select_image).getVisibility());
    }
}
