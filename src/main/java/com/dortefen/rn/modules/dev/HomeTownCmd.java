/*
 * Opens NewsActivity from the current activity and returns null, so DevPostman answers JS with
 * "success"; params and activity results are not used.
 */
package com.dortefen.rn.modules.dev;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.dortefen.todaynews.NewsActivity;

public class HomeTownCmd implements NativeCommand<Void> {

    @Override
    public Void execute(Activity activity, @NonNull String cmd, @Nullable ReadableMap params) {
        activity.startActivity(new Intent(activity, NewsActivity.class));
        return null;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int responseCode, Intent intent) {

    }
}
