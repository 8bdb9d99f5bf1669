/*
 * Ignores cmd and data and returns the emulator tag from the emulator check. The debug module
 * treats an empty tag as a real device. Nothing is started for a result, so onActivityResult is
 * empty.
 */
package com.dortefen.rn.modules.dev;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.dortefen.commons.emulator.WubaEmulatorCheckUtils;

public class CheckVirtualDevice implements NativeCommand<String> {

    @Override
    public String execute(Activity activity, @NonNull String cmd, @Nullable ReadableMap data) {
        return WubaEmulatorCheckUtils.checkEmulatorTag();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

}
