package com.dortefen.imsg.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.lib.transfer.PageTransferManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a link tapped in a chat message: app links (wbmain://) through the router, web addresses in
 * the app's web page (core/common), with the id of the user who sent it.
 */
public class IMOpenUrlUtils {

    public static void openUrl(Context context, String url, String senderUid) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        String link = url.trim();
        if (link.startsWith("wbmain://")) {
            PageTransferManager.jump(context, link);
            return;
        }
        if (!link.startsWith("http://") && !link.startsWith("https://")) {
            link = "http://" + link;
        }
        try {
            JSONObject content = new JSONObject();
            content.put("url", link);
            content.put("title", "");
            content.put("senderUid", senderUid == null ? "" : senderUid);
            PageTransferManager.jump(context, "wbmain://jump/core/common?params=" + Uri.encode(content.toString()));
        } catch (JSONException e) {
            IMLogs.logE("IMOpenUrlUtils", e);
        }
    }
}
