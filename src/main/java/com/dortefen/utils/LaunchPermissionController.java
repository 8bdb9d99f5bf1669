package com.dortefen.utils;

import android.Manifest;

import androidx.fragment.app.Fragment;

import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;

/**
 * Asks for the permissions a start-up step needs and tells the step whether they were granted.
 * The host fragment hands its permission results to {@link PermissionsManager}.
 */
public abstract class LaunchPermissionController {

    public interface PermissionListener {
        void onNext(boolean success);
    }

    protected final Fragment mFragment;
    protected final PermissionListener mListener;

    protected LaunchPermissionController(Fragment fragment, PermissionListener listener) {
        mFragment = fragment;
        mListener = listener;
    }

    /** The permissions this step asks for. */
    protected abstract String[] permissions();

    public void checkPermission() {
        PermissionsManager manager = PermissionsManager.getInstance();
        if (manager.hasAllPermissions(mFragment.getContext(), permissions())) {
            notifyNext(true);
            return;
        }
        manager.requestPermissionsIfNecessaryForResult(mFragment, permissions(), new PermissionsResultAction() {
            @Override
            public void onGranted() {
                notifyNext(true);
            }

            @Override
            public void onDenied(String permission) {
                notifyNext(false);
            }
        });
    }

    private void notifyNext(boolean success) {
        if (mListener != null) {
            mListener.onNext(success);
        }
    }

    static String[] phonePermissions() {
        return new String[]{Manifest.permission.READ_PHONE_STATE};
    }
}
