/*
 * Turns the update reply JSON into a SplitsUpdateInfo.
 */
package com.dortefen.qigsaw.update;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class SplitsUpdateParser extends AbstractParser<SplitsUpdateInfo> {
    @Override
    public SplitsUpdateInfo parse(final String response) throws JSONException {
        // An empty or null body yields null instead of an object, so callers must check for null.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(response);
        SplitsUpdateInfo splitsUpdateInfo = new SplitsUpdateInfo();
        // optInt gives 0 when code is absent; msg, splitInfoVersion and url stay null unless their
        // keys exist; malformed JSON throws JSONException from the constructor.
        splitsUpdateInfo.code = jsonObject.optInt("code");
        if (jsonObject.has("msg")) {
            splitsUpdateInfo.msg = jsonObject.optString("msg");
        }
        if (jsonObject.has("splitInfoVersion")) {
            splitsUpdateInfo.splitInfoVersion = jsonObject.optString("splitInfoVersion");
        }
        if (jsonObject.has("url")) {
            splitsUpdateInfo.url = jsonObject.optString("url");
        }
        return splitsUpdateInfo;
    }
}
