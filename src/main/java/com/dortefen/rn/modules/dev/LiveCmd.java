/*
 * Opens LiveTestActivity with live_type set to "anchor" and returns null, so JS receives
 * "success"; params are ignored.
 */
package com.dortefen.rn.modules.dev;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.dortefen.live.activity.LiveTestActivity;

public class LiveCmd implements NativeCommand<Void> {

    @Override
    public Void execute(Activity activity, @NonNull String cmd, @Nullable ReadableMap params) {
        Intent intent = new Intent(activity, LiveTestActivity.class);
        // The extra is fixed; no value from params reaches the started activity.
        intent.putExtra("live_type", "anchor");
        activity.startActivity(intent);
        return null;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int responseCode, Intent intent) {

    }
}
