/*
 * Command that calls startRNTestActivity on the WubaRNTestManager singleton with the given
 * activity, ignoring the command string and params.
 */
package com.dortefen.rn.modules.dev;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.dortefen.rn.support.test.WubaRNTestManager;

public class RNDevCmd implements NativeCommand<Void> {

    @Override
    public Void execute(Activity context, @NonNull String command, @Nullable ReadableMap params) {
        WubaRNTestManager.getInstance().startRNTestActivity(context);
        // Returns null because the result type is Void, so there is no value to report.
        return null;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        //do nothing
    }
}
