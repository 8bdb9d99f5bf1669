/*
 * Starts a face verification from a Fragment attached to a FragmentActivity and checks that
 * FaceHelper opens CertifyActivity with FaceFragment as the URI fragment. It then builds that page
 * from the captured intent. Once the main looper runs, the failed face step must show in three
 * places: the callback code, the msg entry of the same FaceParams, and the finishing page's result
 * code.
 */
package com.dortefen.certify.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.certify.CertifyActivity;
import com.dortefen.certify.ErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Face step: the Tencent face check runs in the certify page; without the face SDK its
 * sign-in fails, so the verification ends failed for the page and for the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceHelperTest {

    @Test
    public void tencentFaceCheckRunsInTheCertifyPageAndEndsFailedWithoutTheSdk() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment caller = new Fragment();
        // commitNow attaches the caller synchronously, so it is added to the host before
        // startFaceVerify receives it.
        host.getSupportFragmentManager().beginTransaction().add(caller, "auth").commitNow();
        FaceParams params = new FaceParams();
        params.put("faceType", "tencent");
        params.put("name", "张三");
        // MAX_VALUE marks that the callback has not run, and any code it delivers overwrites it.
        final int[] result = {Integer.MAX_VALUE};

        FaceHelper.getInstance(host).startFaceVerify(caller, params, new FaceHelper.FaceVerifyCallback() {
            @Override
            public void onFaceVerify(int code, FaceParams faceParams) {
                result[0] = code;
            }
        });
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CertifyActivity.class.getName(), started.getComponent().getClassName());
        // The target fragment travels as the fragment part of the intent's data URI.
        assertEquals("FaceFragment", started.getData().getFragment());

        // Robolectric does not launch started activities, so the page is built from the captured
        // intent, and idling lets the face step run and fail.
        CertifyActivity page = Robolectric.buildActivity(CertifyActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ErrorCode.tencent_error.getCode(), result[0]);
        // params is the object passed to startFaceVerify, so the failure message must be written
        // into the caller's own FaceParams.
        assertEquals("人脸识别服务不可用", params.get("msg"));
        assertTrue(page.isFinishing());
        assertEquals(ErrorCode.tencent_error.getCode(), shadowOf(page).getResultCode());
    }
}
