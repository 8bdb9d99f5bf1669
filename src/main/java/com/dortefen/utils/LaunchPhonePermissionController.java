package com.dortefen.utils;

import androidx.fragment.app.Fragment;

/**
 * The start-up request of the phone-state permission (device id).
 */
public class LaunchPhonePermissionController extends LaunchPermissionController {

    public LaunchPhonePermissionController(Fragment fragment, PermissionListener listener) {
        super(fragment, listener);
    }

    @Override
    protected String[] permissions() {
        return phonePermissions();
    }
}
