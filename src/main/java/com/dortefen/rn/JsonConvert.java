/*
 * Converts React Native bridge maps and arrays into org.json objects by walking each key or index
 * and copying every value according to its bridge type. Nested maps and arrays recurse through the
 * two reactToJSON overloads, so one call converts the whole tree. Numbers come off the bridge as
 * doubles: whole values are written as long and the rest as double. A value whose type falls to
 * the default branch is dropped.
 */
package com.dortefen.rn;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.dortefen.commons.log.LOGGER;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConvert {
    private static final String TAG = "JsonConvert";

    /**
     * Keys are taken from the map's own iterator. Map and Array values recurse into the matching
     * overload, so nesting depth is bounded only by the call stack.
     */
    public static JSONObject reactToJSON(ReadableMap map) throws JSONException {
        JSONObject json = new JSONObject();
        ReadableMapKeySetIterator iterator = map.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();

            ReadableType type = map.getType(key);
            switch (type) {
                case Null :
                    json.put(key, JSONObject.NULL);
                    break;
                case Boolean :
                    json.put(key, map.getBoolean(key));
                    break;
                case Number :
                    try {
                        // If reading or writing the number throws, the error is logged and this
                        // key is left out, while the remaining keys are still converted.
                        readNumber(map, key, json);
                    } catch (Exception e) {
                        LOGGER.e(TAG, "reactToJSON Number", e);
                    }
                    break;
                case String :
                    json.put(key, map.getString(key));
                    break;
                case Map :
                    json.put(key, reactToJSON(map.getMap(key)));
                    break;
                case Array :
                    json.put(key, reactToJSON(map.getArray(key)));
                    break;
                default :
                    break;
            }
        }

        return json;
    }
    
    private static void readNumber(@NonNull ReadableMap map, @NonNull String key, @NonNull JSONObject json) throws Exception{
        double number = map.getDouble(key);
        // 如果是整数，以整型写入json
        if (number % 1 == 0) {
            // 3.0 % 1 is 0, so it is stored as 3L. 3.5 takes the double branch. NaN and infinities
            // fail the % 1 test, and JSONObject rejects them as doubles with a JSONException,
            // which the caller at the try logs.
            json.put(key, (long)(number));
        } else {
            json.put(key, number);
        }
    }
    
    public static JSONArray reactToJSON(ReadableArray array) throws JSONException{
        JSONArray json = new JSONArray();
        ReadableType type;
        for (int i = 0; i < array.size(); i ++) {
            type = array.getType(i);
            switch (type) {
                case Null :
                    json.put(JSONObject.NULL);
                    break;
                case Boolean :
                    json.put(array.getBoolean(i));
                    break;
                case Number :
                    // 先按double读取，整数以long写入，否则以double写入
                    try {
                        double number = array.getDouble(i);
                        // A value equal to its long cast is whole, so 7.0 is written as 7L and
                        // 7.25 as a double. A failure inside this try is retried once as a plain
                        // double, and an exception from that retry propagates out of reactToJSON.
                        if (number == (long) number) {
                            json.put((long) number);
                        } else {
                            json.put(number);
                        }
                    }catch (Exception e) {
                        json.put(array.getDouble(i));
                    }
                    break;
                case String :
                    json.put(array.getString(i));
                    break;
                case Map :
                    json.put(reactToJSON(array.getMap(i)));
                    break;
                case Array :
                    json.put(reactToJSON(array.getArray(i)));
                    break;
                default :
                    break;
            }
        }

        return json;
    }
}
