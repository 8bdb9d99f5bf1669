package com.dortefen.hybrid.publish.activity.videoselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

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

/** PUB-9: a picked video goes to the upload page; without a network it fails, and leaving returns a cancel to the page callback. */
@RunWith(RobolectricTestRunner.class)
public class VideoSelectActivityTest {

    @Test
    public void uploadWithoutNetworkFailsAndLeavingReturnsCancelToCallback() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        CommonVideoSelectBean bean = new CommonVideoSelectBean("video_selector");
        bean.callback = "onVideo";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoSelectActivity.class);
        intent.putExtra("config", bean);
        ActivityController<VideoSelectActivity> controller = Robolectric.buildActivity(VideoSelectActivity.class, intent).setup();
        VideoSelectActivity activity = controller.get();

        VideoItem item = new VideoItem();
        item.videoPath = "/sdcard/DCIM/a.mp4";
        activity.uploadVideo(item);
        shadowOf(Looper.getMainLooper()).idle();

        VideoUploadStatusView status = activity.findViewById(R.id.video_upload_status);
        long end = System.currentTimeMillis() + 5000;
        while (status.getCurrentState() != VideoUploadStatusView.STATE_ERROR && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(VideoUploadStatusView.STATE_ERROR, status.getCurrentState());
        TextView statusText = activity.findViewById(R.id.status_tv);
        assertEquals("上传失败", statusText.getText().toString());
        assertNotEquals("the status is written white on the white page", Color.WHITE, statusText.getCurrentTextColor());

        activity.findViewById(R.id.title_left_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.negativeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(2, shadow.getResultCode());
        assertEquals("onVideo", shadow.getResultIntent().getStringExtra("callback"));
        assertEquals(2, new JSONObject(shadow.getResultIntent().getStringExtra("data")).getInt("status"));
    }
}
