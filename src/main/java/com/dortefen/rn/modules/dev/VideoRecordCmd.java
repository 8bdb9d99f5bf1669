/*
 * Command that launches RecordActivity with a fixed recording configuration, serialized as a JSON
 * string extra; the incoming params never change it.
 */
package com.dortefen.rn.modules.dev;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.dortefen.car.activity.RecordActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoRecordCmd implements NativeCommand<Void> {
    @Override
    public Void execute(Activity context, @NonNull String command, @Nullable ReadableMap params) {
        // The four entries become one JSONObject, for example
        // {"recordType":"noSegment","ruleAction":"test","recordTitle":"title","hideRotateButton":false}
        // in some key order, with the boolean kept as JSON false rather than a string.
        Map<String, Object> map = new HashMap<>();
        map.put("recordType", "noSegment");
        map.put("ruleAction", "test");
        map.put("recordTitle", "title");
        map.put("hideRotateButton", false);
        JSONObject jsonObject = new JSONObject(map);
        Intent intent = new Intent(context, RecordActivity.class);
        // The configuration travels as text under the key recordConfig, not as a Bundle of typed
        // values.
        intent.putExtra("recordConfig", jsonObject.toString());
        context.startActivity(intent);
        return null;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
