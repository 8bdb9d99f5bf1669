package com.dortefen.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object of a server answer. With {@code lenient}, text around the object (a byte-order
 * mark, a callback wrapper) is cut off first.
 */
public class CommonJsonObject extends JSONObject {

    /**
     * @param json      the answer text
     * @param key       the key of an encrypted answer (only plain answers are read)
     * @param encrypted whether the answer is encrypted with the key
     */
    public CommonJsonObject(String json, String key, boolean encrypted) throws JSONException {
        this(json, key, encrypted, false);
    }

    public CommonJsonObject(String json, String key, boolean encrypted, boolean lenient) throws JSONException {
        super(prepare(json, encrypted, lenient));
    }

    private static String prepare(String json, boolean encrypted, boolean lenient) throws JSONException {
        if (json == null) {
            throw new JSONException("empty answer");
        }
        if (encrypted) {
            throw new JSONException("encrypted answers are not read");
        }
        if (!lenient) {
            return json;
        }
        int start = json.indexOf('{');
        int end = json.lastIndexOf('}');
        if (start < 0 || end < start) {
            throw new JSONException("no JSON object in answer");
        }
        return json.substring(start, end + 1);
    }
}
