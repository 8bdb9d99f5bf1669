package com.dortefen.lib.transfer;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Parses a jump given as a protocol uri ({@code wbmain://jump/<tradeline>/<pagetype>?params=..})
 * or in the old JSON form ({"action":"pagetrans","tradeline":..,"content":{"pagetype":..}}).
 */
public class CommonJumpParser {

    /**
     * Whether the text is a uri of the jump protocol (not JSON).
     */
    public static boolean isUriProtocol(String protocol) {
        if (TextUtils.isEmpty(protocol)) {
            return false;
        }
        String p = protocol.trim();
        if (p.startsWith("{")) {
            return false;
        }
        Uri uri = Uri.parse(p);
        return !TextUtils.isEmpty(uri.getScheme()) && JumpEntity.AUTHORITY.equals(uri.getAuthority());
    }

    /**
     * The jump, or null when the text is neither form.
     */
    public static JumpEntity parse(String protocol) {
        if (TextUtils.isEmpty(protocol)) {
            return null;
        }
        String p = protocol.trim();
        if (p.startsWith("{")) {
            return parseJson(p);
        }
        return parseUri(Uri.parse(p));
    }

    public static JumpEntity parseUri(Uri uri) {
        if (uri == null || !JumpEntity.AUTHORITY.equals(uri.getAuthority())) {
            return null;
        }
        java.util.List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            return null;
        }
        JumpEntity entity = new JumpEntity().setTradeline(segments.get(0)).setPagetype(segments.get(1));
        HashMap<String, String> common = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            if (JumpEntity.KEY_PARAMS.equals(name)) {
                entity.setParams(value);
            } else if (JumpEntity.KEY_NEED_LOGIN.equals(name)) {
                entity.setLogin("true".equalsIgnoreCase(value));
            } else if (JumpEntity.KEY_IS_FINISH.equals(name)) {
                entity.setFinish("true".equalsIgnoreCase(value));
            } else if (JumpEntity.KEY_AB_MARK.equals(name)) {
                entity.setMark(value);
            } else {
                common.put(name, value);
            }
        }
        entity.setCommonParams(common);
        return entity;
    }

    private static JumpEntity parseJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            String tradeline = obj.optString("tradeline", "core");
            JSONObject content = obj.optJSONObject("content");
            if (content == null) {
                String s = obj.optString("content", null);
                content = TextUtils.isEmpty(s) ? null : new JSONObject(s);
            }
            if (content == null) {
                return null;
            }
            JumpEntity entity = new JumpEntity().setTradeline(TextUtils.isEmpty(tradeline) ? "core" : tradeline)
                    .setPagetype(content.optString("pagetype"))
                    .setParams(content.toString())
                    .setUseOldProtocol(true);
            entity.setLogin(content.optBoolean("needLogin", false) || "true".equals(content.optString("needLogin")));
            entity.setFinish(content.optBoolean("isFinish", false) || "true".equals(content.optString("isFinish")));
            return entity;
        } catch (JSONException e) {
            return null;
        }
    }
}
