/*
 * Covers two exits of RecordActivity using one album-style intent from albumIntent: finishing a
 * composed video, and pressing back without one. For the video exit, the IO scheduler is swapped
 * for an immediate one and ShadowMediaMetadataRetriever is given a duration and frames. This lets
 * the activity's IO work complete before the started activity is read. tearDown resets both the
 * hook and the shadow so neither leaks into other tests.
 */
package com.dortefen.car.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;

import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.utils.PicItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.ArrayList;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The car album's video recorder: a composed video goes with frames taken from it to the cover
 * choice (VideoFrameActivity), the album's picks travelling along; leaving without a video reopens
 * the album marked as a cancelled recording.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @After
    public void tearDown() {
        RxJavaHooks.reset();
        ShadowMediaMetadataRetriever.reset();
    }

    /**
     * Builds the intent the album would send, with one picked picture, a recordConfig JSON string
     * and empty flow data; both tests reuse it.
     */
    private Intent albumIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class);
        ArrayList<PicItem> picked = new ArrayList<>();
        picked.add(new PicItem("/sdcard/DCIM/car1.jpg", 2));
        Bundle extras = new Bundle();
        extras.putSerializable("extra_camera_album_path", picked);
        extras.putString("recordConfig", "{\"recordTitle\":\"拍摄车辆视频\"}");
        intent.putExtras(extras);
        intent.putExtra("pic_flow_data", new PicFlowData());
        return intent;
    }

    @Test
    public void composedVideoGoesWithItsFramesToTheCoverChoice() {
        // Work the activity moves to Schedulers.io() now runs at once on the calling thread,
        // inside onComposeFinish.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        String video = "/data/car_record.mp4";
        // 10500 is the duration in milliseconds, as MediaMetadataRetriever reports it, and has to
        // match the value passed to frameTimes below.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "10500");
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (long ms : RecordActivity.frameTimes(10500, RecordActivity.FRAME_COUNT)) {
            // frameTimes gives milliseconds while the shadow keys frames by microseconds, hence
            // the factor of 1000; each time gets a frame so none comes back missing.
            ShadowMediaMetadataRetriever.addFrame(video, ms * 1000, frame);
        }
        RecordActivity recorder = Robolectric.buildActivity(RecordActivity.class, albumIntent()).setup().get();

        // The compose callback gets JSON whose out_path is the video registered with the shadow
        // above.
        recorder.onComposeFinish("{\"out_path\":\"" + video + "\"}");
        // Idling the main looper runs the work posted back to the main thread before the started
        // activity is checked.
        ShadowLooper.idleMainLooper();

        Intent cover = shadowOf(recorder).getNextStartedActivity();
        assertEquals(VideoFrameActivity.class.getName(), cover.getComponent().getClassName());
        assertEquals(video, cover.getStringExtra(VideoFrameActivity.TAG_VIDEO_PATH));
        assertEquals(RecordActivity.FRAME_COUNT, cover.getStringArrayListExtra(VideoFrameActivity.TAG_VIDEO_IMG_PATH_LIST).size());
        // The single album pick from albumIntent is expected to travel on to the cover choice.
        assertEquals(1, ((ArrayList<?>) cover.getSerializableExtra("extra_camera_album_path")).size());
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void leavingWithoutAVideoReopensTheAlbumAsCancelled() {
        RecordActivity recorder = Robolectric.buildActivity(RecordActivity.class, albumIntent()).setup().get();

        // No compose callback has happened, so back is the exit without a video.
        recorder.onBackPressed();

        Intent album = shadowOf(recorder).getNextStartedActivity();
        assertEquals(CameraAlbum.class.getName(), album.getComponent().getClassName());
        assertTrue(album.getBooleanExtra("isRecordCancel", false));
        // The recordConfig string is expected back unchanged, so the reopened album keeps the
        // recording setup.
        assertEquals("{\"recordTitle\":\"拍摄车辆视频\"}", album.getStringExtra("recordConfig"));
        assertTrue(recorder.isFinishing());
    }
}
