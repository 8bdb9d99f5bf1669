/*
 * Exercises the video select page in four tests. The first is an upload with no active network
 * that ends in the error state and a cancel result; the second is a fake MediaStore of 250 videos
 * filtered by a minimum duration. The other two are adapter reloads that must replace the shown
 * items and clear the choice. The page is opened with a CommonVideoSelectBean in the config extra,
 * or with no extra in the adapter tests, and results are read from Robolectric's activity shadow.
 */
package com.dortefen.hybrid.publish.activity.videoselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.hybrid.R;
import com.dortefen.hybrid.beans.CommonVideoSelectBean;
import com.dortefen.hybrid.publish.activity.videoselect.view.VideoUploadStatusView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

/** A picked video goes to the upload page; without a network it fails, and leaving returns a cancel to the page callback. */
@RunWith(RobolectricTestRunner.class)
public class VideoSelectActivityTest {

    @Test
    public void uploadWithoutNetworkFailsAndLeavingReturnsCancelToCallback() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the page.
        shadowOf(cm).setActiveNetworkInfo(null);
        CommonVideoSelectBean bean = new CommonVideoSelectBean("video_selector");
        bean.callback = "onVideo";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoSelectActivity.class);
        intent.putExtra("config", bean);
        ActivityController<VideoSelectActivity> controller = Robolectric.buildActivity(VideoSelectActivity.class, intent).setup();
        VideoSelectActivity activity = controller.get();

        VideoItem item = new VideoItem();
        item.videoPath = "/sdcard/DCIM/a.mp4";
        // uploadVideo is called directly with a hand-made item that carries only a path, instead
        // of one picked from the list.
        activity.uploadVideo(item);
        shadowOf(Looper.getMainLooper()).idle();

        VideoUploadStatusView status = activity.findViewById(R.id.video_upload_status);
        long end = System.currentTimeMillis() + 5000;
        // The failure arrives asynchronously, so this polls for up to 5 s, draining the main
        // looper every 20 ms, until the status view reaches STATE_ERROR.
        while (status.getCurrentState() != VideoUploadStatusView.STATE_ERROR && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(VideoUploadStatusView.STATE_ERROR, status.getCurrentState());
        TextView statusText = activity.findViewById(R.id.status_tv);
        assertEquals("上传失败", statusText.getText().toString());
        assertNotEquals("the status is written white on the white page", Color.WHITE, statusText.getCurrentTextColor());

        // The title's left button opens a dialog, and its negative button makes the page finish.
        activity.findViewById(R.id.title_left_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.negativeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        // Result code 2, the callback name and status 2 in the data JSON are what the page's
        // caller reads for this leave.
        assertEquals(2, shadow.getResultCode());
        assertEquals("onVideo", shadow.getResultIntent().getStringExtra("callback"));
        assertEquals(2, new JSONObject(shadow.getResultIntent().getStringExtra("data")).getInt("status"));
    }

    /** The device's video table: 250 videos, newest first, the 10 newest shorter than a second. */
    public static class VideoTable extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < 250; i++) {
                // Each row is path, duration in ms and name; MatrixCursor.addRow needs one value
                // per projected column, so the query's projection must have these three columns in
                // this order. Rows 0 to 9 last 500 ms and the rest 5000 ms.
                cursor.addRow(new Object[]{"/sdcard/DCIM/" + i + ".mp4", i < 10 ? 500L : 5000L, "v" + i});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void videosOutsideTheDurationRangeNeitherRepeatNorHideLaterOnes() throws Exception {
        // Registering under MediaStore.AUTHORITY routes the page's media queries to VideoTable.
        Robolectric.buildContentProvider(VideoTable.class).create(MediaStore.AUTHORITY);
        CommonVideoSelectBean bean = new CommonVideoSelectBean("video_selector");
        // With minDuration 1000 the ten 500 ms rows drop out, so 250 − 10 = 240 videos should be
        // listed.
        bean.minDuration = 1000;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoSelectActivity.class);
        intent.putExtra("config", bean);
        VideoSelectActivity activity = Robolectric.buildActivity(VideoSelectActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        long end = System.currentTimeMillis() + 5000;
        // The list fills asynchronously, so this waits up to 5 s for at least 240 items.
        while (list.getAdapter().getItemCount() < 240 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After reaching 240 the test waits 200 ms more and drains again, so a repeated load would
        // push the count past 240 and fail the exact check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(240, list.getAdapter().getItemCount());
    }

    private static void layout(RecyclerView list) {
        // Measures and lays out the list at exactly 1080×1920, so it creates child views and
        // getChildCount can be compared with the expected item count.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void reloadedVideosReplaceTheShownOnes() {
        VideoSelectActivity activity = Robolectric.buildActivity(VideoSelectActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        VideoListAdapter adapter = (VideoListAdapter) list.getAdapter();
        adapter.addDataList(java.util.Arrays.asList(new VideoItem(), new VideoItem(), new VideoItem()), false);
        layout(list);

        // Both calls pass false; after the second one, two children are expected, not 3 + 2 = 5,
        // so the second list replaces the first.
        adapter.addDataList(java.util.Arrays.asList(new VideoItem(), new VideoItem()), false);
        layout(list);
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void reloadedVideosDropTheEarlierChoice() {
        VideoSelectActivity activity = Robolectric.buildActivity(VideoSelectActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        VideoListAdapter adapter = (VideoListAdapter) list.getAdapter();
        adapter.addDataList(java.util.Arrays.asList(new VideoItem(), new VideoItem()), false);
        layout(list);
        // Clicking the second child selects that video before the reload.
        list.getChildAt(1).performClick();

        adapter.addDataList(java.util.Arrays.asList(new VideoItem(), new VideoItem()), false);
        // The choice points at an item from the old list, so after the reload no selection may
        // remain.
        assertNull(adapter.getSelectItem());
    }
}
