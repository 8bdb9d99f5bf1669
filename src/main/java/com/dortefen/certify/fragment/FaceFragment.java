package com.dortefen.certify.fragment;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.certify.util.FaceHelper;
import com.dortefen.certify.util.FaceParams;

/**
 * The face step of the certify page: runs the verification FaceHelper was given and ends the page
 * with its result code.
 */
public class FaceFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Activity activity = requireActivity();
        FaceHelper helper = FaceHelper.getInstance(activity);
        helper.setActivityCallback(new FaceHelper.FaceVerifyCallback() {
            @Override
            public void onFaceVerify(int code, FaceParams faceParams) {
                activity.setResult(code);
                activity.finish();
            }
        });
        if (savedInstanceState == null) {
            helper.openFace(activity);
        }
    }
}
