/*
 * Every jump overload funnels into getJumpIntentByProtocol(Context, String), which parses the text
 * with CommonJumpParser, applies at most one core interceptor chosen by "tradeline_pagetype", then
 * asks the handlers in registration order and takes the first non-null intent. jump then adds the
 * caller's flags and starts the intent through defaultStartActivity. Handlers and interceptors sit
 * in static concurrent collections shared by every caller, so they must be registered before the
 * jumps that need them. A page opened this way reads its jump back from the KEY_ extras with
 * getProtocol and getCompleteProtocol.
 */
package com.dortefen.lib.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.jump.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The in-app router: parses a jump (wbmain URI or old JSON protocol), lets the registered core
 * interceptors rewrite it, asks the registered {@link TransferHandler}s for the target's intent and
 * starts it.
 */
public class PageTransferManager {

    private static final String TAG = "PageTransferManager";

    /**
     * These extra names must stay equal to the literal strings ARouterJumpHelper writes, or
     * getCompleteProtocol reads nothing back from pages it opened.
     */
    public static final String KEY_TRADELINE = "tradeline";
    public static final String KEY_PAGETYPE = "pagetype";
    public static final String KEY_PROTOCOL = "protocol";
    public static final String KEY_IS_FINISH = "jump_is_finish";
    public static final String KEY_COMMON_PARAMS = "COMMON_PARAMS";
    public static final String KEY_USE_OLDPROTOCOL = "USE_OLDPROTOCOL";

    /**
     * CopyOnWriteArrayList lets a lookup iterate while another thread registers; registration
     * order is lookup order.
     */
    private static final List<TransferHandler> sHandlers = new CopyOnWriteArrayList<>();
    private static final Map<String, BaseInterceptor> sCoreInterceptors = new ConcurrentHashMap<>();

    private PageTransferManager() {
    }

    public static void registerTrasferHandler(TransferHandler handler) {
        // A handler already present (by equals) is not added again, so it keeps its first place in
        // the lookup order.
        if (handler != null && !sHandlers.contains(handler)) {
            sHandlers.add(handler);
        }
    }

    /**
     * Registers a rewrite for the jumps whose "tradeline_pagetype" (lower case) equals key, e.g.
     * "im_chatdetail" for wbmain://jump/im/chatDetail. A later registration replaces the earlier.
     */
    public static void registerCoreTransfer(String key, BaseInterceptor interceptor) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Passing null removes the rewrite for that key.
        if (interceptor == null) {
            sCoreInterceptors.remove(key.toLowerCase());
        } else {
            sCoreInterceptors.put(key.toLowerCase(), interceptor);
        }
    }

    public static boolean jump(Context context, Uri uri) {
        // The Uri is turned back into text and parsed again; a null uri returns false without
        // starting anything.
        return uri != null && jump(context, uri.toString());
    }

    public static boolean jump(Context context, TransferBean bean) {
        return bean != null && jump(context, bean.toJson());
    }

    public static boolean jump(Context context, String protocol) {
        // An empty flag array adds no flags.
        return jump(context, protocol, new int[0]);
    }

    public static boolean jump(Context context, String protocol, int... flags) {
        if (context == null) {
            return false;
        }
        Intent intent = getJumpIntentByProtocol(context, protocol);
        if (intent == null) {
            Logger.d(TAG, "no target for " + protocol);
            return false;
        }
        // The varargs array is null only when a caller passes null explicitly.
        if (flags != null) {
            for (int flag : flags) {
                intent.addFlags(flag);
            }
        }
        // isFinish comes from the jump_is_finish extra, which only handlers that copy it (such as
        // ARouterJumpHelper) set; otherwise it is false. No animation is asked for here.
        return defaultStartActivity(context, intent, null, intent.getBooleanExtra(KEY_IS_FINISH, false));
    }

    /**
     * Old protocol with the tradeline given apart: json is the page content
     * ({@code {"pagetype":"link","url":..}}).
     */
    public static boolean jump(Context context, String tradeline, String json) {
        return jump(context, toProtocol(tradeline, json));
    }

    public static Intent getJumpIntentByProtocol(Context context, Uri uri) {
        return uri == null ? null : getJumpIntentByProtocol(context, uri.toString());
    }

    public static Intent getJumpIntentByProtocol(Context context, String tradeline, String json) {
        return getJumpIntentByProtocol(context, toProtocol(tradeline, json));
    }

    public static Intent getJumpIntentByProtocol(Context context, String protocol) {
        if (context == null || TextUtils.isEmpty(protocol)) {
            return null;
        }
        // Trimming keeps leading spaces from hiding the scheme, which would send a URI to the JSON
        // parser.
        JumpEntity entity = CommonJumpParser.parse(protocol.trim());
        if (entity == null) {
            return null;
        }
        // The rewrite happens before any handler sees the entity, so handlers only see the
        // rewritten trade line and page type.
        entity = applyCoreInterceptor(entity);
        for (TransferHandler handler : sHandlers) {
            Intent intent = handler.getJumpIntent(context, entity);
            if (intent != null) {
                return intent;
            }
        }
        return null;
    }

    private static JumpEntity applyCoreInterceptor(JumpEntity entity) {
        if (entity.getTradeline() == null || entity.getPagetype() == null) {
            return entity;
        }
        BaseInterceptor interceptor = sCoreInterceptors.get((entity.getTradeline() + "_" + entity.getPagetype()).toLowerCase());
        if (interceptor == null) {
            return entity;
        }
        JumpEntity rewritten = interceptor.parserEntity(entity);
        // An interceptor that returns null keeps the original entity.
        return rewritten == null ? entity : rewritten;
    }

    /**
     * Starts the intent (from a non-activity context in a new task) and finishes the calling
     * activity when isFinish is set. anim "bottom" slides the page in from the bottom.
     */
    public static boolean defaultStartActivity(Context context, Intent intent, String anim, boolean isFinish) {
        if (context == null || intent == null) {
            return false;
        }
        // Android requires a new task when an activity is started from a non-activity context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // A failure, such as no activity matching the intent, is logged and reported as false;
            // the calling activity is then neither animated nor finished.
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.d(TAG, "start activity failed", e);
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if ("bottom".equals(anim)) {
                // Only the entering page fades in; 0 leaves the exit animation at its default.
                activity.overridePendingTransition(android.R.anim.fade_in, 0);
            }
            if (isFinish) {
                activity.finish();
            }
        }
        return true;
    }

    /**
     * The jump's params as handed to the target page.
     */
    public static String getProtocol(Intent intent) {
        return intent == null ? null : intent.getStringExtra(KEY_PROTOCOL);
    }

    /**
     * Rebuilds the wbmain URI of the jump that opened a page from its extras.
     */
    @SuppressWarnings("unchecked")
    public static Uri getCompleteProtocol(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        // The scheme and the old-protocol flag are not read from the extras, so the rebuilt URI
        // always uses "wbmain".
        JumpEntity entity = new JumpEntity()
                .setTradeline(bundle.getString(KEY_TRADELINE))
                .setPagetype(bundle.getString(KEY_PAGETYPE))
                .setParams(bundle.getString(KEY_PROTOCOL))
                .setFinish(bundle.getBoolean(KEY_IS_FINISH, false));
        Serializable common = bundle.getSerializable(KEY_COMMON_PARAMS);
        // The login flag and ABMark are read from the common params because parseUriProtocol
        // copied every query name there; for an old-protocol jump they are absent, so the mark
        // stays null and login false.
        if (common instanceof Map) {
            Map<String, String> map = (Map<String, String>) common;
            entity.setCommonParams(map);
            entity.setMark(map.get("ABMark"));
            entity.setLogin("true".equals(map.get("needLogin")) || "true".equals(map.get("isLogin")));
        }
        return entity.toJumpUri();
    }

    /**
     * Wraps page JSON in the old protocol envelope: trade line "core" with
     * {"pagetype":"link","url":"u"} gives
     * {"action":"pagetrans","tradeline":"core","content":{"pagetype":"link","url":"u"}}. Empty or
     * invalid json gives null, which the callers treat as no target. A null trade line removes the
     * key (org.json put with null), so the parser falls back to "core".
     */
    private static String toProtocol(String tradeline, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject protocol = new JSONObject();
            protocol.put("action", "pagetrans");
            protocol.put("tradeline", tradeline);
            protocol.put("content", new JSONObject(json));
            return protocol.toString();
        } catch (JSONException e) {
            Logger.d(TAG, "bad protocol content " + json, e);
            return null;
        }
    }
}
