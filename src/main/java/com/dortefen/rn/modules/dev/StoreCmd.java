/*
 * Command that calls TestOptionUtil.saveConfig and returns null; the activity, command string and
 * params are unused, and no activity result is handled.
 */
package com.dortefen.rn.modules.dev;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.dortefen.utils.TestOptionUtil;

public class StoreCmd implements NativeCommand<Void> {
    @Override
    public Void execute(Activity context, @NonNull String command, @Nullable ReadableMap params) {
        TestOptionUtil.saveConfig();
        return null;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
