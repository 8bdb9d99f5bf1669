package com.dortefen.im.client.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.client.entity.IMRemindActionBean;
import com.dortefen.lib.transfer.PageTransferManager;

import org.json.JSONObject;

/**
 * The IM remind of a detail page ({content, btntext, protocol}): a dialog that asks the user to chat
 * with the poster; its button opens the chat by the protocol. Sent by the native detail's chat bar
 * (from a pool thread) and by the web detail's detailpug action.
 */
public class IMRemindUtils {

    private static final String TAG = "IMRemindUtils";

    public static IMRemindActionBean parseRemindjson(JSONObject json) {
        if (json == null) {
            return null;
        }
        IMRemindActionBean bean = new IMRemindActionBean();
        bean.content = json.optString("content");
        bean.btnText = json.optString("btntext");
        bean.protocol = json.optString("protocol");
        return bean;
    }

    public static void handleIMRemindBean(final Context context, final IMRemindActionBean bean) {
        if (context == null || bean == null || TextUtils.isEmpty(bean.content)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handleIMRemindBean(context, bean);
                }
            });
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            LOGGER.d(TAG, "page closed, remind dropped");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(bean.content);
        if (!TextUtils.isEmpty(bean.protocol)) {
            builder.setPositiveButton(TextUtils.isEmpty(bean.btnText) ? "OK" : bean.btnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PageTransferManager.jump(context, bean.protocol);
                }
            });
        }
        builder.show();
    }
}
