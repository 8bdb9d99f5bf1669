/*
 * Checks that when composing finishes, the car publish record presenter takes frames from the
 * output video and saves them as pictures in the external storage camera folder. The IO scheduler
 * runs immediately, and the metadata retriever is given a 10500 ms duration for the video path.
 * tearDown resets both.
 */
package com.dortefen.car.presenter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The car publish recorder: once a video is composed, frames are taken from it as pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class CarPublishRecordPresenterTest {

    @After
    public void tearDown() {
        RxJavaHooks.reset();
        ShadowMediaMetadataRetriever.reset();
    }

    @Test
    public void composedVideoGivesFramePictures() {
        // With the immediate scheduler, IO work runs on the calling thread, so frames are written
        // before the main looper is idled.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        File pictures = new File(Environment.getExternalStorageDirectory(), "wuba/camera/");
        // Files from earlier runs are removed, so a non-empty folder proves this run wrote frames.
        File[] earlier = pictures.listFiles();
        for (int i = 0; earlier != null && i < earlier.length; i++) {
            earlier[i].delete();
        }
        String video = "/data/car_publish.mp4";
        // Robolectric's retriever knows only metadata added here. The duration gives the presenter
        // a video length to pick frame times from.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "10500");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CarPublishRecordPresenter recorder = new CarPublishRecordPresenter(activity, null, 1000, 0, false);

        // The composed video's path arrives in the out_path field of the JSON result.
        recorder.onComposeFinish("{\"out_path\":\"" + video + "\"}");
        ShadowLooper.idleMainLooper();

        String[] frames = pictures.list();
        assertTrue("no frame taken", frames != null && frames.length > 0);
    }
}
