/*
 * Runs a camera-permission step and then a QR scan, and returns the decoded text to the caller.
 * onCreate adds a permission fragment asking for the CAMERA style. If the user grants it,
 * onGranted stacks a CaptureFragment in a second container. CaptureFragment then calls back into
 * handleCodeAfter, which puts the text under "scan.result", sets RESULT_OK and finishes. A denial
 * or the back key finishes without a decoded result.
 */
package com.dortefen.activity.more.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.fragment.PermissionGrantFragment;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.mainframe.R;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.zxing.scan.activity.CaptureFragment;
import com.dortefen.zxing.scan.activity.CaptureFragmentActivity;

/**
 * 扫描二维码页面
 */
public class TestScanFragmentActivity extends BaseFragmentActivity implements CaptureFragment.HandleDecodeCallBack,
        PermissionGrantFragment.OnPermissionReplyListener {

    /**
     * Log tag, built from CaptureFragmentActivity's class rather than this one, and used by
     * handleCodeAfter.
     */
    public static final String TAG = LogUtil.makeLogTag(CaptureFragmentActivity.class);
    /**
     * The capture fragment is added under this tag, and the same string is registered with
     * addBackPressedFragmentByTag.
     */
    private static final String FRAGMENT_TAG = "CaptureFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_activity_fragment_template);
        // The fragment is added only on first creation, because after recreation the
        // FragmentManager restores it and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

            PermissionGrantFragment permissionGrantFragment = new PermissionGrantFragment();

            Bundle bundle = new Bundle();
            // Tells the permission fragment which permission style to request, here the camera.
            bundle.putSerializable("permission_type",
                    PermissionsDialog.PermissionsStyle.CAMERA);
            permissionGrantFragment.setArguments(bundle);

            fragmentTransaction.add(R.id.fragment_container, permissionGrantFragment,
                    "PermissionGrantFragment");
            fragmentTransaction.commit();
        }
        // Runs on every creation, restores included, unlike the add above.
        addBackPressedFragmentByTag("PermissionGrantFragment");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets RESULT_CANCELED and finishes before the base class handles the key; the base
        // class's return value is still what is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            this.finish();
            ActivityUtils.closeDialogAcitvityTrans(TestScanFragmentActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Callback from CaptureFragment after a successful decode; the caller reads the text from the
     * "scan.result" extra.
     */
    @Override
    public void handleCodeAfter(String result) {
        LOGGER.d(TAG, "handleCodeAfter");
        Intent intent = new Intent();
        intent.putExtra("scan.result", result);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * File-decode failures are ignored, so the activity stays open.
     */
    @Override
    public void handlerFileDecodeFailed() {
    }

    /**
     * Explicit intent with no extras; results only reach a caller that starts it with
     * startActivityForResult.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, TestScanFragmentActivity.class);
        return intent;
    }

    /**
     * Adds the scanner to fragment_container_front, separate from the permission fragment's
     * container, and registers it under FRAGMENT_TAG.
     */
    @Override
    public void onGranted() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

        CaptureFragment captureFragment = new CaptureFragment();
        fragmentTransaction.add(R.id.fragment_container_front, captureFragment,
                FRAGMENT_TAG);
        fragmentTransaction.commit();
        addBackPressedFragmentByTag(FRAGMENT_TAG);
    }

    /**
     * finish() without setResult leaves Android's default RESULT_CANCELED for the caller.
     */
    @Override
    public void onDenied() {
        finish();
    }

    /**
     * loadResources is run on every access so that resources from installed split modules resolve
     * through this activity; getResources does the same.
     */
    @Override
    public AssetManager getAssets() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
