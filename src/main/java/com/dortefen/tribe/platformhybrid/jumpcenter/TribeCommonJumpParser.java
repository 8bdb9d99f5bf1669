/*
 * Parses a jump string into a TribeJumpEntity and accepts two formats: a URI whose scheme is
 * exactly "wbmain", or a JSON object, which is the older protocol. parse chooses the format by the
 * URI scheme, and returns null for empty input or JSON that fails to parse. In the URI form, path
 * segments give tradeline and pagetype, query flags give finish and login, params and ABMark are
 * copied, and every query parameter except params is also stored as a common param. In the JSON
 * form, tradeline defaults to "core", and for action "pagetrans" the other fields come from a
 * nested content JSON string. getParamValue reads a single key from a URI's params JSON.
 */
package com.dortefen.tribe.platformhybrid.jumpcenter;

import android.net.Uri;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeCommonJumpParser {

    /**
     * Any scheme other than "wbmain" falls through to the JSON parser, including whatever
     * Uri.parse extracts from JSON text.
     */
    public static TribeJumpEntity parse(String s) {
        if (TextUtils.isEmpty(s)) return null;
        Uri uri = Uri.parse(s);

        TribeJumpEntity protocol;
        if (isSchemeLegal(uri.getScheme())) {
            // uri协议头
            protocol = parseUriProtocol(uri);
        } else {
            // json协议
            protocol = parseJsonProtocol(s);
        }
        return protocol;
    }

    private static boolean isSchemeLegal(String scheme) {
        // The match is exact and case-sensitive, and a null scheme returns false.
        return "wbmain".equals(scheme);
    }

    //根据key值获取params里面存储的value
    public static Object getParamValue(String key, Uri uri) {
        Object result = null;
        JSONObject jsonObject = null;
        if (uri != null) {
            String params = uri.getQueryParameter("params");
            if (params != null) {
                try {
                    jsonObject = new JSONObject(params);
                } catch (JSONException e) {
                    Logger.d(TribeCommonJumpParser.class.getSimpleName(), "parse fail");
                }
            }
        }
        if (jsonObject != null) {
            return jsonObject.opt(key);
        }
        return result;
    }

    public static TribeJumpEntity parseUriProtocol(Uri uri) {
        TribeJumpEntity jumpProtocol = new TribeJumpEntity();
        jumpProtocol.setUseOldProtocol(false)
                .setProtocol(uri.toString())
                .setScheme(uri.getScheme());

        // For example, the path "/core/detail" splits into "", "core" and "detail", so index 1 is
        // the tradeline and index 2 the pagetype; any further segments are ignored.
        String[] split = uri.getPath().split("/");
        if (split.length > 1) {
            jumpProtocol.setTradeline(split[1]);

            if (split.length > 2) {
                jumpProtocol.setPagetype(split[2]);
            }
        }

        // Only the exact text "true" sets the flag; any other value or a missing one leaves it
        // false.
        if ("true".equals(uri.getQueryParameter("isFinish"))) {
            jumpProtocol.setFinish(true);
        }

        String isLogin = uri.getQueryParameter("isLogin");
        String needLogin = uri.getQueryParameter("needLogin");
        // Either isLogin or needLogin set to "true" marks the jump as needing login.
        if ("true".equals(isLogin) || "true".equals(needLogin)) {
            jumpProtocol.setLogin(true);
        }

        jumpProtocol.setParams(uri.getQueryParameter("params"));
        jumpProtocol.setMark(uri.getQueryParameter("ABMark"));

        // For example, ?isFinish=true&params={...}&from=a stores isFinish and from as common
        // params but not params; for a repeated name, getQueryParameter returns the first value.
        for (String parameterName : uri.getQueryParameterNames()) {
            if ("params".equals(parameterName)) continue;
            String parameter = uri.getQueryParameter(parameterName);
            jumpProtocol.putCommonParam(parameterName, parameter);
        }

        return jumpProtocol;
    }

    public static TribeJumpEntity parseJsonProtocol(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            TribeJumpEntity protocol = new TribeJumpEntity();
            // The whole JSON text is kept as the protocol, and the entity is marked as coming from
            // the old format.
            protocol.setUseOldProtocol(true).setProtocol(content);

            /** 先判断tradeline参数，不存在则为"core" */
            String tradeline = jsonObject.optString("tradeline");
            protocol.setTradeline(TextUtils.isEmpty(tradeline) ? "core" : tradeline);

            /** action是"pagetrans"时从content中解析 */
            if ("pagetrans".equals(jsonObject.optString("action"))) {

                /** content为空时不解析 */
                String content1 = jsonObject.optString("content");
                // content is itself a JSON string: if it is empty, pagetype, flags, mark and
                // params stay unset; if it is invalid, the JSONException is caught below and the
                // whole parse returns null.
                if (!TextUtils.isEmpty(content1)) {
                    JSONObject jsonObject1 = new JSONObject(content1);
                    protocol.setPagetype(jsonObject1.optString("pagetype"))
                            .setFinish(jsonObject1.optBoolean("isfinish"))
                            .setMark(jsonObject1.optString("ABMark"))
                            .setParams(jsonObject1.toString())
                            .setLogin(jsonObject1.optBoolean("needlogin"));
                }
            } else {
                // Without pagetrans, the fields are read from the top-level object, and params
                // holds the re-serialized whole object.
                protocol.setPagetype(jsonObject.optString("pagetype"))
                        .setFinish(jsonObject.optBoolean("isfinish"))
                        .setMark(jsonObject.optString("ABMark"))
                        .setParams(jsonObject.toString())
                        .setLogin(jsonObject.optBoolean("needlogin"));
            }

            return protocol;

        } catch (JSONException e) {
            // Any JSON failure, at the top level or in the nested content, ends here, and the
            // method returns null.
            Logger.d("PageTransferManager", "parse old protocol error", e);
        }
        return null;
    }

}
