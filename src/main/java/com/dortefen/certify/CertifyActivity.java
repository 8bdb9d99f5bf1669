package com.dortefen.certify;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.certify.fragment.FaceFragment;

/**
 * The certify page: shows the step its data names in the uri fragment (wubacer:main.com#FaceFragment)
 * and ends with the step's result code ({@link ErrorCode}) as its own result. Dialog 300 is the
 * loading dialog the face verification shows while it runs.
 */
public class CertifyActivity extends FragmentActivity {

    static final int DIALOG_LOADING = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.content);
        setContentView(content);
        // leaving before a step answers (back) is a cancel, not the SUCCESS code 0 (= RESULT_CANCELED)
        setResult(ErrorCode.CANCEL.getCode());
        if (savedInstanceState != null) {
            return;
        }
        Uri data = getIntent().getData();
        String step = data == null ? null : data.getFragment();
        Fragment fragment;
        if (FaceFragment.class.getSimpleName().equals(step)) {
            fragment = new FaceFragment();
        } else {
            setResult(ErrorCode.bodyauth_init_error.getCode());
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_LOADING) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("正在认证…");
            dialog.setCancelable(false);
            return dialog;
        }
        return super.onCreateDialog(id);
    }
}
