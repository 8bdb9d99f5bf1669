/*
 * Command that starts TestVideoListActivity from the given activity with a plain explicit intent
 * and no extras; params are ignored.
 */
package com.dortefen.rn.modules.dev;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.dortefen.wbvideo.activity.TestVideoListActivity;

public class VideoListPlayCmd implements NativeCommand<Void> {
    @Override
    public Void execute(Activity context, @NonNull String command, @Nullable ReadableMap params) {
        // The activity is started with startActivity, not for a result, which is why
        // onActivityResult has nothing to do.
        context.startActivity(new Intent(context, TestVideoListActivity.class));
        return null;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
       //do nothing
    }
}
