/*
 * Checks CarVideoFrameActivity from picking a cover frame to starting CarUploadService. The intent
 * carries a video path, three frame paths and one picture already chosen, and the test clicks the
 * third frame and then the done button. The upload intent's list is expected to hold the video
 * entry first, with the picked frame as its path and the clip as its videoPath, followed by the
 * earlier picture.
 */
package com.dortefen.car.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.CarUploadService;
import com.dortefen.car.R;
import com.dortefen.car.model.PicItem;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CarVideoFrameActivityTest {

    /**
     * Shuts Fresco down and deinitialises SoLoader after the test so a later test can initialise
     * them again.
     */
    @After
    public void tearDown() {
        Fresco.shutDown();
        com.facebook.soloader.SoLoader.deinitForTest();
    }

    /** A recorded video gets the frame the user picks as its cover and goes to the upload service first in the list. */
    @Test
    public void pickedFrameBecomesTheVideoCoverHandedToTheUploadService() {
        // The app initialises Fresco at start.
        com.facebook.soloader.SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarVideoFrameActivity.class);
        // TAG_VIDEO_PATH and TAG_VIDEO_IMG_PATH_LIST are the activity's own constants, so the test
        // keeps using whatever keys the activity reads.
        intent.putExtra(CarVideoFrameActivity.TAG_VIDEO_PATH, "/sdcard/car/clip.mp4");
        intent.putStringArrayListExtra(CarVideoFrameActivity.TAG_VIDEO_IMG_PATH_LIST,
                new ArrayList<>(Arrays.asList("/sdcard/car/f0.jpg", "/sdcard/car/f1.jpg", "/sdcard/car/f2.jpg")));
        ArrayList<PicItem> pictures = new ArrayList<>();
        pictures.add(new PicItem("/sdcard/car/front.jpg", 0));
        // The already-chosen pictures use the same album key that is read back from the upload
        // intent below.
        intent.putExtra("extra_camera_album_path", pictures);
        CarVideoFrameActivity page = Robolectric.buildActivity(CarVideoFrameActivity.class, intent).setup().get();
        // the page opens on the frame picker
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_frame_selector).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.fl_frame_result).getVisibility());
        RecyclerView frames = page.findViewById(R.id.rv_car_frame_selector);
        // Without an exact measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        frames.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        frames.layout(0, 0, 1080, 200);
        // Adapter position 2 is the third frame path, f2.jpg, which the assertions below expect as
        // the cover.
        frames.findViewHolderForAdapterPosition(2).itemView.performClick();
        // run first in the process, the app's one-time start has started its own services by now
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        page.findViewById(R.id.tv_completed_selector).performClick();

        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CarUploadService.class.getName(), upload.getComponent().getClassName());
        ArrayList<PicItem> list = (ArrayList<PicItem>) upload.getSerializableExtra("extra_camera_album_path");
        // Two entries are expected: the video with its picked cover first, then front.jpg from the
        // intent.
        assertEquals(2, list.size());
        assertEquals("/sdcard/car/f2.jpg", list.get(0).path);
        assertEquals("/sdcard/car/clip.mp4", list.get(0).videoPath);
        assertEquals("/sdcard/car/front.jpg", list.get(1).path);
    }
}
