/*
 * Fakes mounted external storage and a single back camera, then opens the publish camera with two
 * album pictures and a picture budget. Shots are saved off the main thread, and waitForSave polls
 * the on-screen counter until the save is reported. The first test checks a few things: the shot
 * is counted, a further shot is refused once the budget is full, and finish returns album pictures
 * then shots with code 38. The second test sends the page to the background while a shot is saving
 * and checks that the camera takes another shot after it resumes.
 */
package com.dortefen.activity.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.mainframe.R;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.utils.PicItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The album opens the publish camera with the pictures already chosen; shots are counted
 * against what is left of the budget, and "finish" hands back album pictures then shots (38).
 */
@RunWith(RobolectricTestRunner.class)
public class PublishCameraActivityTest {

    /**
     * Polls up to 100 times, about five seconds, for the counter to read 2 album pictures plus the
     * given number of shots. It only idles the main looper, and it returns silently on timeout so
     * the caller's assertion reports the failure.
     */
    private static void waitForSave(PublishCameraActivity activity, int shots) throws InterruptedException {
        // The shot is written on the io scheduler and reported on the main thread.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (((android.widget.TextView) activity.findViewById(R.id.camera_count)).getText().toString()
                    .equals(String.valueOf(2 + shots))) {
                return;
            }
            Thread.sleep(50);
        }
    }

    /** A surface holder with a 480x640 frame (the platform's gives none under Robolectric). */
    private static final class FramedHolder implements SurfaceHolder {
        /**
         * The remaining methods of this holder do nothing, or return null or false.
         */
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public Canvas lockCanvas() { return null; }
        @Override public Canvas lockCanvas(Rect dirty) { return null; }
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
        /**
         * The one real value the holder gives: a 480x640 frame for preview sizing.
         */
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, 480, 640); }
        @Override public Surface getSurface() { return null; }
    }

    @Test
    public void shotsCountAgainstTheBudgetAndFinishReturnsAlbumThenShots() throws Exception {
        // Gives the preferences helper the application context before the page starts.
        PublicPreferencesUtils.setApplicationContext(RuntimeEnvironment.getApplication());
        // Storage is reported as mounted because shots are written out as .jpg files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers one back-facing camera under id 0, so opening the camera finds it.
        ShadowCamera.addCameraInfo(0, back);
        PicFlowData flow = new PicFlowData();
        // A budget of 3 with 2 album pictures leaves room for exactly one shot.
        flow.setMaxImageSize(3);
        ArrayList<PicItem> album = new ArrayList<>();
        album.add(new PicItem("/sdcard/DCIM/a.jpg", 0));
        album.add(new PicItem("/sdcard/DCIM/b.jpg", 0));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishCameraActivity.class);
        intent.putExtra("extra_camera_album_path", album);
        // The key is spelled "is_pubish" as the page reads it.
        intent.putExtra("is_pubish", true);
        // Puts the picture-flow settings, including the budget, into the intent.
        AlbumUtils.wrappPicFlowData(intent, flow);
        PublishCameraActivity activity = Robolectric.buildActivity(PublishCameraActivity.class, intent).setup().get();

        // Robolectric's surface has no frame; the camera sizes its preview from a 480x640 one.
        activity.surfaceChanged(new FramedHolder(), 0, 480, 640);
        activity.findViewById(R.id.takeshot_camera).performClick();
        waitForSave(activity, 1);
        // 2 album pictures plus 1 saved shot gives 3.
        assertEquals("3", ((android.widget.TextView) activity.findViewById(R.id.camera_count)).getText().toString());

        // One shot was left (3 - 2 album pictures): the next one is refused.
        activity.findViewById(R.id.takeshot_camera).performClick();
        // The refusal is synchronous: no save starts and the toast shows at once.
        assertEquals(activity.getString(R.string.select_pic_max), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.finish_camera).performClick();
        // 38 is the finish code. The list holds the two album paths first and the new shot last, 3
        // entries in all.
        assertEquals(38, shadowOf(activity).getResultCode());
        ArrayList<PicItem> result = (ArrayList<PicItem>) shadowOf(activity).getResultIntent()
                .getSerializableExtra("extra_camera_album_path");
        assertEquals(3, result.size());
        assertEquals("/sdcard/DCIM/a.jpg", result.get(0).path);
        // The shot's generated file name is only known to end in .jpg.
        assertTrue(result.get(2).path.endsWith(".jpg"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWhileAShotSavesStillReopensTheCamera() throws Exception {
        PublicPreferencesUtils.setApplicationContext(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        PicFlowData flow = new PicFlowData();
        // A budget of 4 leaves room for two shots, so the second shot after resuming is not
        // refused.
        flow.setMaxImageSize(4);
        ArrayList<PicItem> album = new ArrayList<>();
        album.add(new PicItem("/sdcard/DCIM/a.jpg", 0));
        album.add(new PicItem("/sdcard/DCIM/b.jpg", 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishCameraActivity.class);
        intent.putExtra("extra_camera_album_path", album);
        AlbumUtils.wrappPicFlowData(intent, flow);
        org.robolectric.android.controller.ActivityController<PublishCameraActivity> controller =
                Robolectric.buildActivity(PublishCameraActivity.class, intent).setup();
        PublishCameraActivity activity = controller.get();
        activity.surfaceChanged(new FramedHolder(), 0, 480, 640);

        // the page goes to the background while the shot is being saved
        activity.findViewById(R.id.takeshot_camera).performClick();
        // Pausing and destroying the surface while the save runs mimics the page going to the
        // background mid-save.
        controller.pause();
        activity.surfaceDestroyed(null);
        // The save still completes and updates the counter while the page is paused.
        waitForSave(activity, 1);
        assertEquals("3", ((android.widget.TextView) activity.findViewById(R.id.camera_count)).getText().toString());
        // Resume comes first, then a fresh surface frame, in the order the platform would deliver
        // them, so the camera can reopen its preview.
        controller.resume();
        activity.surfaceChanged(new FramedHolder(), 0, 480, 640);

        activity.findViewById(R.id.takeshot_camera).performClick();
        waitForSave(activity, 2);
        // 2 album pictures plus 2 shots gives 4. That the second shot was saved shows the camera
        // reopened after the background trip.
        assertEquals("4", ((android.widget.TextView) activity.findViewById(R.id.camera_count)).getText().toString());
    }
}
