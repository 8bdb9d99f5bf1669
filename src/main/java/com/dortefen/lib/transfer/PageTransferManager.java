package com.dortefen.lib.transfer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens the page of a jump. A jump (protocol uri, old JSON, or {@link TransferBean}) is parsed to a
 * {@link JumpEntity}, and the registered {@link TransferHandler}s are asked in order for the
 * intent of its page.
 */
public class PageTransferManager {
    private static final String TAG = "PageTransferManager";
    public static final String EXTRA_TRADELINE = "tradeline";
    public static final String EXTRA_PAGETYPE = "pagetype";
    public static final String EXTRA_PROTOCOL = "protocol";

    private static final List<TransferHandler> sHandlers = new CopyOnWriteArrayList<>();

    public static void registerTrasferHandler(TransferHandler handler) {
        if (handler != null && !sHandlers.contains(handler)) {
            sHandlers.add(handler);
        }
    }

    public static Intent getJumpIntentByProtocol(Context context, JumpEntity entity) {
        if (context == null || entity == null) {
            return null;
        }
        for (TransferHandler handler : sHandlers) {
            Intent intent = handler.getJumpIntent(context, entity);
            if (intent != null) {
                return intent;
            }
        }
        LOGGER.w(TAG, "no page for " + entity);
        return null;
    }

    public static Intent getJumpIntentByProtocol(Context context, String protocol) {
        return getJumpIntentByProtocol(context, CommonJumpParser.parse(protocol));
    }

    public static Intent getJumpIntentByProtocol(Context context, Uri uri) {
        return uri == null ? null : getJumpIntentByProtocol(context, uri.toString());
    }

    /**
     * Intent of an old-protocol jump given as its tradeline and content JSON.
     */
    public static Intent getJumpIntentByProtocol(Context context, String tradeline, String content) {
        return getJumpIntentByProtocol(context, new TransferBean("pagetrans", tradeline, content).toJson());
    }

    public static boolean jump(Context context, String protocol) {
        return jump(context, protocol, 0);
    }

    /**
     * Opens the page with the given extra intent flags.
     */
    public static boolean jump(Context context, String protocol, int flags) {
        if (context == null || TextUtils.isEmpty(protocol)) {
            return false;
        }
        JumpEntity entity = CommonJumpParser.parse(protocol);
        if (entity == null) {
            LOGGER.w(TAG, "not a jump: " + protocol);
            return false;
        }
        Intent intent = getJumpIntentByProtocol(context, entity);
        if (intent == null) {
            return false;
        }
        if (flags != 0) {
            intent.addFlags(flags);
        }
        return defaultStartActivity(context, intent, null, entity.isFinish());
    }

    public static boolean jump(Context context, Uri uri) {
        return uri != null && jump(context, uri.toString());
    }

    public static boolean jump(Context context, TransferBean bean) {
        return bean != null && jump(context, bean.toJson());
    }

    /**
     * Old-protocol jump given as its tradeline and content JSON.
     */
    public static boolean jump(Context context, String tradeline, String content) {
        return jump(context, new TransferBean("pagetrans", tradeline, content).toJson());
    }

    /**
     * Starts the intent (a new task when the context is no activity) and finishes the starting
     * activity when asked.
     */
    public static boolean defaultStartActivity(Context context, Intent intent, String anim, boolean isFinish) {
        if (context == null || intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOGGER.e(TAG, "start " + intent, e);
            return false;
        }
        if (isFinish && context instanceof Activity) {
            ((Activity) context).finish();
        }
        return true;
    }

    /**
     * The jump parameters that the page was opened with ("protocol" extra).
     */
    public static String getProtocol(Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_PROTOCOL);
    }

    /**
     * Rebuilds the protocol uri of the page from its extras.
     */
    public static Uri getCompleteProtocol(Bundle extras) {
        if (extras == null) {
            return null;
        }
        JumpEntity entity = new JumpEntity()
                .setTradeline(extras.getString(EXTRA_TRADELINE))
                .setPagetype(extras.getString(EXTRA_PAGETYPE))
                .setParams(extras.getString(EXTRA_PROTOCOL));
        if (TextUtils.isEmpty(entity.getPagetype()) && !TextUtils.isEmpty(entity.getParams())) {
            try {
                entity.setPagetype(new JSONObject(entity.getParams()).optString("pagetype"));
            } catch (JSONException ignored) {
            }
        }
        return entity.toJumpUri();
    }
}
