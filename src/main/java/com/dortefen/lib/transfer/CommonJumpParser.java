/*
 * parse picks the format by scheme: text whose scheme is "wbmain" or the SDK's internal scheme
 * goes to parseUriProtocol, and anything else is tried as JSON, giving null when it is not valid
 * JSON. Both paths fill the same JumpEntity fields and set useOldProtocol, so later steps can tell
 * which format a jump came in.
 */
package com.dortefen.lib.transfer;

import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.jump.JumpSDK;
import com.dortefen.jump.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a jump string into a {@link JumpEntity}: either a {@code wbmain://jump/...} URI or the old
 * JSON protocol {@code {"action":"pagetrans","tradeline":..,"content":{"pagetype":..}}}.
 */
public class CommonJumpParser {

    private static final String DEFAULT_SCHEME = "wbmain";

    public static JumpEntity parse(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        if (isUriProtocol(s)) {
            return parseUriProtocol(Uri.parse(s));
        }
        return parseJsonProtocol(s);
    }

    /**
     * True for a URI of the router's scheme ("wbmain" or the scheme JumpSDK was set up with).
     */
    public static boolean isUriProtocol(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        String scheme = Uri.parse(s.trim()).getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        return DEFAULT_SCHEME.equals(scheme) || scheme.equals(JumpSDK.getInternalScheme());
    }

    public static JumpEntity parseUriProtocol(Uri uri) {
        JumpEntity entity = new JumpEntity();
        entity.setUseOldProtocol(false)
                .setProtocol(uri.toString())
                .setScheme(uri.getScheme());
        // "/core/detail" splits into ["", "core", "detail"]
        String path = uri.getPath();
        if (path != null) {
            String[] split = path.split("/");
            // split[0] is the empty text before the leading slash, so index 1 is the trade line
            // and index 2 the page type; a path of "/core" sets only the trade line and leaves the
            // page type null.
            if (split.length > 1) {
                entity.setTradeline(split[1]);
                if (split.length > 2) {
                    entity.setPagetype(split[2]);
                }
            }
        }
        // An opaque URI (no "//" after the scheme) has no path, and Android's getQueryParameter
        // throws on it, so such a jump returns with only its protocol and scheme set.
        if (!uri.isHierarchical()) {
            return entity;
        }
        if ("true".equals(uri.getQueryParameter("isFinish"))) {
            entity.setFinish(true);
        }
        // Either name turns login on; any other value, or no value, leaves it false.
        if ("true".equals(uri.getQueryParameter("isLogin")) || "true".equals(uri.getQueryParameter("needLogin"))) {
            entity.setLogin(true);
        }
        entity.setParams(uri.getQueryParameter("params"));
        entity.setMark(uri.getQueryParameter("ABMark"));
        // Every query name except "params" lands in the common params, isFinish, needLogin and
        // ABMark included; toJumpUri skips those names so a round trip does not write them twice.
        for (String name : uri.getQueryParameterNames()) {
            if ("params".equals(name)) {
                continue;
            }
            entity.putCommonParam(name, uri.getQueryParameter(name));
        }
        return entity;
    }

    public static JumpEntity parseJsonProtocol(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            JumpEntity entity = new JumpEntity();
            entity.setUseOldProtocol(true).setProtocol(content);
            String tradeline = jsonObject.optString("tradeline");
            // A jump without a trade line is routed as "core".
            entity.setTradeline(TextUtils.isEmpty(tradeline) ? "core" : tradeline);
            JSONObject page = jsonObject;
            String action = jsonObject.optString("action");
            // For these actions the page fields sit inside "content"; optString returns a nested
            // object as its JSON text, so content may be an object or a string holding JSON.
            // Without content the entity has a trade line but no page type. Other actions read the
            // page fields from the top level.
            if ("pagetrans".equals(action) || "loadpage".equals(action)) {
                String inner = jsonObject.optString("content");
                if (TextUtils.isEmpty(inner)) {
                    return entity;
                }
                page = new JSONObject(inner);
            }
            entity.setPagetype(page.optString("pagetype"))
                    .setFinish(page.optBoolean("isfinish"))
                    .setMark(page.optString("ABMark"))
                    .setParams(page.toString())
                    .setLogin(page.optBoolean("needlogin"));
            return entity;
        } catch (JSONException e) {
            Logger.d("PageTransferManager", "parse old protocol error", e);
        }
        return null;
    }
}
